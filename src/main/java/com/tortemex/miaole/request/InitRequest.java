/*
 * Sends the init action with only the common parameters BaseRequest builds.
 */
package com.tortemex.miaole.request;

import android.app.Activity;

public class InitRequest extends BaseRequest {

    public InitRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getAction() {
        return "init";
    }
}
