/*
 * Reaches the identifier service by reflection on every call: init starts it, and fetch asks for
 * the OAID, stores it in preferences and then passes it to the callback. Any reflection failure
 * makes call return null, which fetch treats the same as an empty id.
 */
package com.tortemex.clogic.in.helper.plugin.mdid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.device.IdentifierHelper;
import com.tortemex.miaole.device.Logger;

/**
 * Gets the OAID from the device's identifier service for the channels that do not go through
 * ChannelSdkRegistry, and keeps it under "oaid".
 */
public class DeviceIdentifierHelper {

    public static void init(Application application) {
        call("start", application);
    }

    public static void fetch(Activity activity, ICallback<String> callback) {
        Object oaid = call("getOaid", activity);
        // A null or empty id ends in onNegative with code -1 and msg "no oaid", and nothing is
        // written to preferences.
        if (oaid == null || TextUtils.isEmpty(oaid.toString())) {
            Bundle result = new Bundle();
            result.putInt("code", -1);
            result.putString("msg", "no oaid");
            callback.onNegative(result);
            return;
        }
        IdentifierHelper.write(activity, "oaid", oaid.toString());
        callback.onPositive(oaid.toString());
    }

    private static Object call(String method, Context context) {
        try {
            return Class.forName("standin.oaid.IdentifierService").getMethod(method, Context.class).invoke(null, context);
        } catch (Exception e) {
            Logger.w("identifier service " + method + " failed: " + e);
            return null;
        }
    }
}
