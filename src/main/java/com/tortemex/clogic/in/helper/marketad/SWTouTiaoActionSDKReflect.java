/*
 * Calls the named class's static init(Context) by reflection. A missing class or method, or an
 * exception thrown by init, is caught and only logged.
 */
package com.tortemex.clogic.in.helper.marketad;

import android.content.Context;

import com.tortemex.miaole.device.Logger;

/**
 * Starts the SWTouTiaoActionSDK by reflection, so the app builds without it.
 */
public class SWTouTiaoActionSDKReflect implements CommonAdApi {

    @Override
    public void init(Context context) {
        try {
            Class.forName("standin.action.SWTouTiaoActionSDK").getMethod("init", Context.class).invoke(null, context);
        } catch (Exception e) {
            Logger.w("SWTouTiaoActionSDK not started: " + e);
        }
    }
}
