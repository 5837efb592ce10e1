/*
 * Logging stays off until init runs, then follows the app's debuggable flag. d and w check that
 * flag on every call and write under one fixed tag.
 */
package com.tortemex.miaole.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The SDK's log, on only when the app is debuggable.
 */
public class Logger {
    private static final String TAG = "jiuli-test";
    private static boolean enabled = false;

    public static void init(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (enabled) {
            Log.w(TAG, msg);
        }
    }
}
