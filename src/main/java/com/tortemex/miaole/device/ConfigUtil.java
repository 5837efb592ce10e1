/*
 * Each getter reads one key through getMetaData, which looks up the application's meta-data again
 * on every call. Missing meta-data, a missing key and a failed lookup all give "", so callers
 * cannot tell an absent setting from an empty one.
 */
package com.tortemex.miaole.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the SDK's settings from the meta-data of the manifest's application element.
 */
public class ConfigUtil {

    /**
     * Returns the value as text, numbers and booleans included, or "" when it is missing.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // For example, an integer entry 123 comes back as "123".
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "JL_CHANNEL");
    }

    public static String getGameId(Context context) {
        return getMetaData(context, "JL_GAME_ID");
    }

    public static String getSubPackageId(Context context) {
        return getMetaData(context, "JL_SUB_PACKAGE_ID");
    }

    public static String getAdId(Context context) {
        return getMetaData(context, "JL_AD_ID");
    }

    public static String getPlatform(Context context) {
        return getMetaData(context, "JL_PLATFORM");
    }

    public static String getAdSdkName(Context context) {
        return getMetaData(context, "SW_ADSDK_NAME");
    }

    public static boolean shouldShowVideo(Context context) {
        // Only a value that reads exactly "true" turns this on; "TRUE", "1" or a missing key all
        // give false.
        return "true".equals(getMetaData(context, "JL_SHOW_VIDEO"));
    }
}
