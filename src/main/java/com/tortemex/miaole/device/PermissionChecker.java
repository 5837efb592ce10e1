/*
 * Checks runtime permission grants, and whether the phone state permission has been denied for
 * good.
 */
package com.tortemex.miaole.device;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker {
    /** Set in the SDK's preferences once the phone state permission has been asked for. */
    public static final String PHONE_STATE_ASKED = "phoneStateAsked";

    public static boolean hasPermission(Activity activity, String permission) {
        // Before Android 6.0 permissions are granted at install, so the runtime check is skipped
        // and the answer is always true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The phone state permission was asked for, is not granted, and its rationale is no longer shown.
     */
    public static boolean isPermanentlyDenied(Activity activity) {
        String permission = Manifest.permission.READ_PHONE_STATE;
        // The asked flag is needed because the rationale check is also false before the first
        // request.
        return !hasPermission(activity, permission) && IdentifierHelper.getBoolean(activity, PHONE_STATE_ASKED)
                && !activity.shouldShowRequestPermissionRationale(permission);
    }
}
