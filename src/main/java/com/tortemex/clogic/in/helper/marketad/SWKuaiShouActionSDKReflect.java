/*
 * Looks up the named class at run time and calls its static init(Context). Any failure along the
 * way is caught and only logged, so the caller carries on.
 */
package com.tortemex.clogic.in.helper.marketad;

import android.content.Context;

import com.tortemex.miaole.device.Logger;

/**
 * Starts the SWKuaiShouActionSDK by reflection, so the app builds without it.
 */
public class SWKuaiShouActionSDKReflect implements CommonAdApi {

    @Override
    public void init(Context context) {
        try {
            Class.forName("standin.action.SWKuaiShouActionSDK").getMethod("init", Context.class).invoke(null, context);
        } catch (Exception e) {
            Logger.w("SWKuaiShouActionSDK not started: " + e);
        }
    }
}
