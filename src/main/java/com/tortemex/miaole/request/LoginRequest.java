/*
 * Sends the login action with only the base parameters; no credentials are added here.
 */
package com.tortemex.miaole.request;

import android.app.Activity;

/**
 * Logs in the account of this device; the server makes one for a new device.
 */
public class LoginRequest extends BaseRequest {

    public LoginRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getAction() {
        return "login";
    }
}
