/*
 * Calls the named class's static init(Context) through reflection. A missing class or method, or
 * an exception inside init, is caught and only logged.
 */
package com.tortemex.clogic.in.helper.marketad;

import android.content.Context;

import com.tortemex.miaole.device.Logger;

/**
 * Starts the SWGDTActionSDK by reflection, so the app builds without it.
 */
public class SWGDTActionSDKReflect implements CommonAdApi {

    @Override
    public void init(Context context) {
        try {
            Class.forName("standin.action.SWGDTActionSDK").getMethod("init", Context.class).invoke(null, context);
        } catch (Exception e) {
            Logger.w("SWGDTActionSDK not started: " + e);
        }
    }
}
