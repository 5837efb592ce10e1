/*
 * Answers from static Build fields whether the app seems to run in an emulator, through one shared
 * instance.
 */
package com.tortemex.miaole.emulator;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by the Build fields that emulators set.
 */
public class EmulatorChecker {
    private static final EmulatorChecker instance = new EmulatorChecker();

    public static EmulatorChecker getInstance() {
        return instance;
    }

    public boolean checkEmulator(Context context) {
        // Any single matching field is enough; each call rereads the fields, and a device whose
        // values happen to match is counted as an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk") || Build.MANUFACTURER.contains("Genymotion");
    }
}
