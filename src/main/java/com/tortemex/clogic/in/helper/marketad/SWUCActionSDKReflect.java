/*
 * Reaches the named class through reflection and calls its static init(Context). Any failure is
 * caught and only logged, so startup is not stopped.
 */
package com.tortemex.clogic.in.helper.marketad;

import android.content.Context;

import com.tortemex.miaole.device.Logger;

/**
 * Starts the SWUCActionSDK by reflection, so the app builds without it.
 */
public class SWUCActionSDKReflect implements CommonAdApi {

    @Override
    public void init(Context context) {
        try {
            Class.forName("standin.action.SWUCActionSDK").getMethod("init", Context.class).invoke(null, context);
        } catch (Exception e) {
            Logger.w("SWUCActionSDK not started: " + e);
        }
    }
}
