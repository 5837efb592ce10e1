/*
 * Static helpers that read device and app attributes: Wi-Fi MAC, a persistent device id, SIM
 * operator type, OS version, package name, install time, app label, IMEI, Android ID, version
 * code, language and brand/model. MAC, Android ID, app label and IMEI are kept in static caches
 * for the life of the process, and some getters return an empty string early for certain channels
 * or ad metadata read through ConfigUtil. The device id is stored encoded in three places (an app
 * file, an SD card file and IdentifierHelper); getDeviceId reads them in priority order, writes
 * back into some of the others, and decodes the result, or generates a new id and stores it
 * through saveDeviceId. Most failures produce an empty string rather than an exception.
 */
package com.tortemex.miaole.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

public class DeviceInfo {

    /**
     * An empty string means "not yet read"; once the fallback or a real address is stored, it is
     * never recomputed.
     */
    private static String cachedMacAddress = "";
    private static String cachedAndroidId = "";
    /**
     * Uses null as "not yet read", so an empty label is also cached and not looked up again.
     */
    private static String cachedAppName = null;
    /**
     * Empty means "not yet read", so a call that stores an empty result is retried on the next
     * call.
     */
    private static String cachedImei = "";

    /**
     * The channel checks run before the cache, so the two listed channels get "" even if an
     * address was cached earlier.
     */
    public static String getMacAddress(Context context) {
        String channel = ConfigUtil.getChannel(context);
        if ("xiaomi".equals(channel)) {
            return "";
        }

        if ("aiwa".equals(channel)) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedMacAddress)) {
            Logger.d("缓存的 currentMacValue = " + cachedMacAddress);
            return cachedMacAddress;
        }

        try {
            Collection<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used; all other interfaces are skipped.
                if (!nif.getName().equals("wlan0")) {
                    continue;
                }

                byte[] macArray = nif.getHardwareAddress();
                if (macArray == null || macArray.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                // Each byte becomes two uppercase hex digits plus a colon, e.g. bytes 0x0A, 0x1B
                // give "0A:1B:", and the trailing colon is then removed to give "0A:1B".
                for (byte aByteMacAddress : macArray) {
                    sb.append(String.format("%02X:", aByteMacAddress));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                cachedMacAddress = sb.toString();
                return cachedMacAddress;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no wlan0 interface has a non-empty address or the scan throws; the fixed
        // value is cached, so later calls skip the scan.
        cachedMacAddress = "02:00:00:00:00:00";
        return cachedMacAddress;
    }

    /**
     * Returns "" when the context is null or the TaskExecutor has no handler, before any store is
     * read.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        if (TaskExecutor.getInstance().getHandler() == null) {
            return "";
        }
        Logger.d("DeviceInfoHelper getDeviceId() is called");
        // read the id from the app file, if not exists, read it from sd card
        String deviceId = AppFileStore.read(context, DeviceIdKeys.getAppKey());
        // The app file wins over the SD card file, which wins over IdentifierHelper; an app-file
        // hit is copied to the other two stores, while an SD card hit refills only the app file.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.w("not get the deviceId from the app file");
            // read the id from the sd card file
            deviceId = SdCardStore.read(context, DeviceIdKeys.getSdCardKey(context));
            if (TextUtils.isEmpty(deviceId)) {
                Logger.w("not get the deviceId from the sd card file, so read the SharedPreferenceHelper");
                deviceId =IdentifierHelper.read(context, DeviceIdKeys.getAppKey());
                if(TextUtils.isEmpty(deviceId)) {
                    Logger.w("not get the deviceId from the SharedPreferenceHelper, so generate it");
                } else {
                    Logger.d("get the deviceId from the SharedPreferenceHelper");
                    IdentifierHelper.write(context, DeviceIdKeys.getAppKey(), deviceId);
                }
            } else {
                Logger.d("get the deviceId from the sd card file");
                AppFileStore.write(context, DeviceIdKeys.getAppKey(), deviceId);
            }
        } else {
            Logger.d("get the deviceId from the app file");
            SdCardStore.write(context, DeviceIdKeys.getSdCardKey(context), deviceId);
            IdentifierHelper.write(context, DeviceIdKeys.getAppKey(), deviceId);
        }

        // Stored values are encoded, so a found id is decoded here; a newly generated id is saved
        // in encoded form but returned raw, so both branches return the plain id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = IdGenerator.generate();
            saveDeviceId(context, deviceId);
        } else {
            IdCodec idCodec = new IdCodec();
            deviceId = idCodec.decode(deviceId);
        }
        return deviceId;
    }


    /**
     * Maps the SIM operator code to "1", "2" or "3" using the codes noted below; a null or unknown
     * code gives "4", e.g. "46002" gives "1", and any exception, such as a missing service, gives
     * "".
     */
    public static String getSimOperatorType(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = manager.getSimOperator();
            int operator = 4;
            if (simOperator != null) {
                if (simOperator.equals("46000") || simOperator.equals("46002")) {
                    //China Mobile
                    operator = 1;
                } else if (simOperator.equals("46001")) {
                    //China Unicom
                    operator = 2;
                } else if (simOperator.equals("46003")) {
                    //China Telecom
                    operator = 3;
                } else {
                    operator = 4;
                }
            }
            return String.valueOf(operator);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return osVersion;
    }

    public static String getAppPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    /**
     * 获取应用安装时间(单位:秒)
     * 取不到时返回0
     */
    public static String getInstallTime(Context context) {
        if (context == null) {
            return "";
        }
        Context applicationContext = context.getApplicationContext();

        try {
            PackageInfo pi = applicationContext.getPackageManager().getPackageInfo(
                    applicationContext.getPackageName(), 0);
            // firstInstallTime is in milliseconds and integer division truncates, e.g. 5999 ms
            // gives "5".
            return String.valueOf((pi.firstInstallTime) / 1000);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Looks up a public method with the given name and one int parameter on the runtime class of
     * the telephony service and calls it with slotId; a null return gives null, any exception
     * gives "", and otherwise the result's toString is returned.
     */
    private static String invokeTelephonyMethod(Context context, String methodName, int slotId) {
        if (context == null) {
            return "";
        }
        String telephonyMethodRet = null;
        TelephonyManager telepManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> telephonyClass = Class.forName(telepManager.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Object retObj = method.invoke(telepManager, slotId);
            if (retObj == null) {
                return telephonyMethodRet;
            }
            telephonyMethodRet = retObj.toString();
        } catch (Exception e) {
            return "";
        }
        return telephonyMethodRet;
    }

    /**
     * The id is encoded once and the same encoded string goes to all three stores; a failed write
     * to one store does not stop the others, and an empty id writes nothing.
     */
    public static void saveDeviceId(Context context, String deviceId) {
        if (context == null) {
            return;
        }
        Logger.d("DeviceInfoHelper saveOrUpdateDeviceId() is called");
        if (!TextUtils.isEmpty(deviceId)) {
            IdCodec idCodec = new IdCodec();
            String encode = idCodec.encode(deviceId);
            // 将id存到app的文件中
            boolean appFileResult = AppFileStore.write(context, DeviceIdKeys.getAppKey(), encode);
            if (appFileResult) {
                Logger.d("save device id to app file successfully");
            } else {
                Logger.d("save device id to app file failed");
            }
            // 将id存到sd卡的文件中
            boolean sdFileResult = SdCardStore.write(context, DeviceIdKeys.getSdCardKey(context), encode);
            if (sdFileResult) {
                Logger.d("save device id to sd card file successfully");
            } else {
                Logger.d("save device id to sd card file failed");
            }

            IdentifierHelper.write(context, DeviceIdKeys.getAppKey(), encode);
            Logger.d("save device id to SharedPreferenceHelper successfully");

        }
    }

    /**
     * Looks up the label through the package manager; a missing manager, a missing package or a
     * null label all cache and return "".
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        if (cachedAppName != null) {
            return cachedAppName;
        }
        PackageManager pManager = context.getPackageManager();
        if (pManager == null) {
            cachedAppName = "";
            return cachedAppName;
        }
        try {
            ApplicationInfo appInfo = pManager.getApplicationInfo(context.getPackageName(), 0);
            CharSequence label = pManager.getApplicationLabel(appInfo);
            cachedAppName = (label != null ? label.toString() : "");
            return cachedAppName;
        } catch (PackageManager.NameNotFoundException e) {
            cachedAppName = "";
            return cachedAppName;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }
        if (context == null) {
            return "";
        }
        if (context instanceof Activity) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (PermissionChecker.hasPermission((Activity) context, Manifest.permission.READ_PHONE_STATE)) {
                    if (!PermissionChecker.isPermanentlyDenied((Activity) context)) {
                        tm.getDeviceId();
                        String imei;
                        try {
                            // On API 26 and above slot 0 is tried, then slot 1; below that the
                            // plain device id is tried, then slot 1 by reflection; any exception
                            // here falls back to the plain device id.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                imei = tm.getImei(0);
                                if (TextUtils.isEmpty(imei)) {
                                    imei = tm.getImei(1);
                                }
                            } else {
                                imei = tm.getDeviceId();
                                if (TextUtils.isEmpty(imei)) {
                                    imei = invokeTelephonyMethod(context, "getDeviceId", 1);
                                }
                            }
                        } catch (Exception e) {
                            imei = tm.getDeviceId();
                        }
                        cachedImei = imei;
                        return cachedImei;
                    }
                    cachedImei = "";
                    return cachedImei;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取androidid
     *
     * @param context 上下文
     * @return androidid
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }

        Context applicationContext = context.getApplicationContext();
        String channel = ConfigUtil.getChannel(applicationContext);

        if ("aiwa".equals(channel)) {
            return "";
        }

        String adSdkName = ConfigUtil.getMetaData(context, "SW_ADSDK_NAME");
        if ("_SWBaiDuActionSDK".equals(adSdkName) ||"true".equals(ConfigUtil.getMetaData(context, "SWBaiDuActionApi"))) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedAndroidId)) {
            Logger.d("缓存的 currentAndroidIdValue = " + cachedAndroidId);
            return cachedAndroidId;
        }

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null result from Settings is stored as "", which counts as "not yet read", so the
        // setting is queried again on the next call.
        cachedAndroidId = androidId != null ? androidId : "";
        return cachedAndroidId;
    }

    /**
     * 获取版本号
     */
    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager manager = context.getPackageManager();
        int code = -1;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(code);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Joins brand and model with "--", e.g. brand "X" and model "Y" give "X--Y".
     */
    public static String getPhoneModel() {
        String phoneModel = "";
        try {
            phoneModel = Build.BRAND + "--" + Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneModel;
    }

}
