/*
 * getAppKey always returns the same name, while getSdCardKey appends the package name, so packages
 * sharing the SD card keep separate files.
 */
package com.tortemex.miaole.device;

import android.content.Context;

/**
 * File names of the stored device id: in the app's files, and on the SD card per package.
 */
public class DeviceIdKeys {

    public static String getAppKey() {
        return "jl_device_id";
    }

    public static String getSdCardKey(Context context) {
        return ".jl_device_id_" + context.getPackageName();
    }
}
