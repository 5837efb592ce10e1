/*
 * Sends the realname action with nothing beyond the base parameters.
 */
package com.tortemex.miaole.request;

import android.app.Activity;

public class RealNameRequest extends BaseRequest {

    public RealNameRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getAction() {
        return "realname";
    }
}
