/*
 * Each getInstance call builds a new object that holds the service class found by name, and
 * callers must check for a null result. InitEntry calls the service's start method and InitSdk
 * calls its getOaid method. A reflective failure is logged and yields null, and InitSdk then
 * writes nothing, leaving any OAID stored earlier in place.
 */
package com.tortemex.miaole.channel;

import android.app.Activity;
import android.content.Context;

import com.tortemex.miaole.device.IdentifierHelper;
import com.tortemex.miaole.device.Logger;
import com.tortemex.miaole.device.TaskExecutor;

/**
 * Gets the OAID from the device's identifier service and keeps it under "oaid".
 */
public class ChannelSdkRegistry {
    private final Class<?> service;

    private ChannelSdkRegistry(Class<?> service) {
        this.service = service;
    }

    /**
     * Null when the identifier service is not on the device or mdid is disabled.
     */
    public static ChannelSdkRegistry getInstance() {
        if (TaskExecutor.getInstance().isMdidDisabled()) {
            return null;
        }
        try {
            return new ChannelSdkRegistry(Class.forName("standin.oaid.IdentifierService"));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public void InitEntry(Activity activity) {
        call("start", activity);
    }

    public void InitSdk(Activity activity) {
        Object oaid = call("getOaid", activity);
        if (oaid != null) {
            IdentifierHelper.write(activity, "oaid", oaid.toString());
        }
    }

    private Object call(String method, Activity activity) {
        try {
            // The null receiver means the service methods must be static and take a Context; the
            // activity is passed as that Context.
            return service.getMethod(method, Context.class).invoke(null, activity);
        } catch (Exception e) {
            Logger.w("identifier service " + method + " failed: " + e);
            return null;
        }
    }
}
