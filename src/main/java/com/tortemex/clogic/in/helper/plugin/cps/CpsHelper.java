/*
 * Forwards the application's attachBaseContext and onCreate steps to static methods of the class
 * named in meta-data, looking that class up by reflection on each call. The meta-data is read
 * again every time. Any failure, including a missing meta-data entry, a missing method or an
 * exception inside the method, is caught and only logged.
 */
package com.tortemex.clogic.in.helper.plugin.cps;

import android.app.Application;
import android.content.Context;

import com.tortemex.miaole.device.ConfigUtil;
import com.tortemex.miaole.device.Logger;

/**
 * Hands the application's start on to the CPS SDK whose class the JL_CPS_SDK meta-data names.
 */
public class CpsHelper {
    private static final CpsHelper instance = new CpsHelper();

    public static CpsHelper getInstance() {
        return instance;
    }

    public void attachBaseContext(Application application, Context base) {
        // Reads the meta-data through base, because the application's own context is not attached
        // yet during attachBaseContext.
        call(ConfigUtil.getMetaData(base, "JL_CPS_SDK"), "attachBaseContext",
                new Class<?>[]{Application.class, Context.class}, application, base);
    }

    public void onCreate(Application application) {
        call(ConfigUtil.getMetaData(application, "JL_CPS_SDK"), "onCreate",
                new Class<?>[]{Application.class}, application);
    }

    private void call(String className, String method, Class<?>[] types, Object... args) {
        try {
            Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (Exception e) {
            Logger.w("CPS SDK " + className + "." + method + " failed: " + e);
        }
    }
}
