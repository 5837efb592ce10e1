/*
 * Sets up process-wide state and optional SDKs when the application process starts, choosing what
 * to start from the channel and manifest metadata that ConfigUtil reads. attachBaseContext runs
 * first: it stores the base context in a static field, installs the main-looper crash guard unless
 * the channel is "aiwa", and queues the CPS attach step when JL_CPS_SDK metadata is non-empty.
 * onCreate then initialises Logger and RoomHelper, creates the shared SdkDispatcher, may start
 * device-identifier setup, and picks at most one CommonAdApi implementation from the ad SDK name
 * before initialising it. It finally queues the CPS onCreate step under the same metadata
 * condition.
 */
package com.tortemex.clogic.out;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.clogic.in.CrashReporter;
import com.tortemex.clogic.in.helper.marketad.SWBaiDuActionSDKReflect;
import com.tortemex.clogic.in.helper.marketad.SWGDTActionSDKReflect;
import com.tortemex.clogic.in.helper.marketad.SWKuaiShouActionSDKReflect;
import com.tortemex.clogic.in.helper.marketad.SWTouTiaoActionSDKReflect;
import com.tortemex.clogic.in.helper.marketad.SWUCActionSDKReflect;
import com.tortemex.clogic.in.helper.marketad.CommonAdApi;
import com.tortemex.clogic.in.helper.plugin.cps.CpsHelper;
import com.tortemex.clogic.in.helper.plugin.mdid.DeviceIdentifierHelper;
import com.tortemex.clogic.in.helper.room.RoomHelper;
import com.tortemex.clogic.in.SdkDispatcher;
import com.tortemex.miaole.device.Logger;
import com.tortemex.miaole.device.ConfigUtil;
import com.tortemex.miaole.device.TaskExecutor;
import com.kzsggame.MyApplication;

import java.util.List;

public class JiuLiApplication extends MyApplication {

    /**
     * Stays null unless onCreate matches the ad SDK name against one of the five names it knows,
     * so readers must check for null.
     */
    @SuppressLint("StaticFieldLeak")
    public static CommonAdApi commonAdApi = null;
    /**
     * Holds the base context passed to attachBaseContext, which runs before onCreate, so this
     * field is set before any field assigned in onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context = null;
    /**
     * Created in onCreate from the application context after Logger and RoomHelper are
     * initialised; null before onCreate runs.
     */
    @SuppressLint("StaticFieldLeak")
    public static SdkDispatcher sdkDispatcher = null;

    /**
     * Only reached after onCreate has checked that commonAdApi is non-null, and passes the
     * Application itself to the ad implementation's init.
     */
    private void channelInit() {
        Log.i("sdk-test", "JiuLiApplication channelInit");
        commonAdApi.init(this);
    }

    private void cpsAttachBaseContext(Context context) {
        CpsHelper.getInstance().attachBaseContext(this, context);
    }

    private void cpsOnCreate() {
        CpsHelper.getInstance().onCreate(this);
    }

    /**
     * Compares each running process with this process's pid and returns the matching name; it
     * returns null when no entry matches or when the service lookup or the loop throws, because
     * the exception is caught and logged.
     */
    public static String getProcessName(Context context) {
        Logger.d("开始获取进程数据");
        String processName = null;
        try {
            int pid = Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> processList = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : processList) {
                Logger.d("开始获取进程数据111111111111");
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = base;
        String channel = ConfigUtil.getChannel(base);
        // The literal is compared first, so a null channel still installs the guard; only the
        // "aiwa" channel skips it.
        if (!"aiwa".equals(channel)) {
            CrashReporter.guardMainLooper();
        }
        // The CPS attach step is handed to TaskExecutor.execute instead of running inline, and
        // only when the JL_CPS_SDK metadata holds a non-empty value.
        if (!TextUtils.isEmpty(ConfigUtil.getMetaData(base, "JL_CPS_SDK"))) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    cpsAttachBaseContext(base);
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.init(this);
        RoomHelper.getInstance().init(this);
        // Built after Logger and RoomHelper are initialised in this method, so the dispatcher is
        // created once they have been set up.
        sdkDispatcher = new SdkDispatcher(this.getApplicationContext());
        String channel = ConfigUtil.getChannel(this.getApplicationContext());
        String mdidOaid = ConfigUtil.getMetaData(this.getApplicationContext(), "JL_NOT_MDID_OAID");
        // Device-identifier setup is queued for three named channels, or when JL_NOT_MDID_OAID
        // metadata is exactly "true"; any other value, including null, skips it.
        if ("lion".equals(channel) || "xiansheng".equals(channel) || "xinyou".equals(channel) || "true".equals(mdidOaid)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DeviceIdentifierHelper.init(JiuLiApplication.this);
                }
            });
        }
        String adSdkName = ConfigUtil.getAdSdkName(this);
        if (!TextUtils.isEmpty(adSdkName)) {
            // Each name maps to one implementation; an unrecognised name leaves commonAdApi
            // unchanged, which on a fresh process means null and no ad init.
            if ("SWTouTiaoActionSDK".equals(adSdkName)) {
                commonAdApi = new SWTouTiaoActionSDKReflect();
            } else if ("SWKuaiShouActionSDK".equals(adSdkName)) {
                commonAdApi = new SWKuaiShouActionSDKReflect();
            } else if ("SWGDTActionSDK".equals(adSdkName)) {
                commonAdApi = new SWGDTActionSDKReflect();
            } else if ("SWUCActionSDK".equals(adSdkName)) {
                commonAdApi = new SWUCActionSDKReflect();
            } else if ("SWBaiDuActionSDK".equals(adSdkName)) {
                commonAdApi = new SWBaiDuActionSDKReflect();
            }
            if (commonAdApi != null) {
                // The third option in the chain above is constructed but not initialised here;
                // every other selected implementation goes on to channelInit.
                if (!"SWGDTActionSDK".equals(adSdkName)) {

                    // One option runs channelInit directly on the current thread; the rest post it
                    // through TaskExecutor.runOnMainThread.
                    if ("SWBaiDuActionSDK".equals(adSdkName)) {
                        channelInit();
                    } else {
                        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                channelInit();
                            }
                        });
                    }


                }
            }
        }
        // Same condition as in attachBaseContext, so CPS attach and onCreate steps are queued
        // together or not at all.
        if (!TextUtils.isEmpty(ConfigUtil.getMetaData(this.getApplicationContext(), "JL_CPS_SDK"))) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    cpsOnCreate();
                }
            });
        }
    }
}
