/*
 * Keeps every value in one private SharedPreferences file. Missing text reads as "" and a missing
 * flag reads as false. Writes use apply, so they reach disk later, but a read right after in the
 * same process already sees them. The named getters and setters are thin wrappers over fixed keys.
 */
package com.tortemex.miaole.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences: device id copy, OAID, saved user and each user's last role.
 */
public class IdentifierHelper {
    private static final String PREFS = "jiuli_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String read(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void write(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveUserId(Context context, String userId) {
        write(context, "userId", userId);
    }

    public static void saveUserName(Context context, String userName) {
        write(context, "userName", userName);
    }

    /**
     * The open id is the saved userId; saveUserId and getOpenId share the "userId" key.
     */
    public static String getOpenId(Context context) {
        return read(context, "userId");
    }

    public static String getOaid(Context context) {
        return read(context, "oaid");
    }

    /**
     * The role JSON that the default SDK's sendRole kept for this user.
     */
    public static String getRoleInfo(Context context, String userId) {
        return read(context, "role_" + userId);
    }
}
