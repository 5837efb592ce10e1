/*
 * Calls the named class's static init(Context) by reflection. If the class or method is missing or
 * init throws, the exception is caught and only logged, so startup goes on.
 */
package com.tortemex.clogic.in.helper.marketad;

import android.content.Context;

import com.tortemex.miaole.device.Logger;

/**
 * Starts the SWBaiDuActionSDK by reflection, so the app builds without it.
 */
public class SWBaiDuActionSDKReflect implements CommonAdApi {

    @Override
    public void init(Context context) {
        try {
            Class.forName("standin.action.SWBaiDuActionSDK").getMethod("init", Context.class).invoke(null, context);
        } catch (Exception e) {
            Logger.w("SWBaiDuActionSDK not started: " + e);
        }
    }
}
