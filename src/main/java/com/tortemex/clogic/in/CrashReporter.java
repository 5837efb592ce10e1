/*
 * Keeps the main thread running after uncaught exceptions and reports each one. guardMainLooper
 * posts a task that calls Looper.loop() inside an endless loop. A Throwable that escapes any
 * message goes to handleCrash, which refreshes the shared deviceInfo map, turns it and the stack
 * trace into a report, sends that report through NetworkExecutor and may show a toast. The static
 * map persists between crashes, so each report carries the latest values plus any Build entries
 * gathered earlier.
 */
package com.tortemex.clogic.in;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.device.ConfigUtil;
import com.tortemex.miaole.device.DeviceInfo;
import com.tortemex.miaole.device.TaskExecutor;
import com.tortemex.miaole.request.NetworkExecutor;
import com.tortemex.miaole.report.CrashReportRequest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CrashReporter {

    /**
     * Bound to the main looper, so the guard task and its nested Looper.loop() run on the main
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Entries are added or overwritten; the user ID and account name are removed when there is no
     * current user.
     */
    private static Map<String, String> deviceInfo = new HashMap<>();

    /**
     * Writes one "key = value" line per deviceInfo entry, in HashMap iteration order, then the
     * full trace of th and a separate trace of its direct cause if there is one.
     */
    private static String buildCrashReport(Throwable th) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + " = " + entry.getValue() + "\n");
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        th.printStackTrace(pw);
        Throwable cause = th.getCause();
        if (cause != null) {
            cause.printStackTrace(pw);
        }
        pw.close();
        String result = sb.append(sw.toString()).toString();
        Log.d("jiuli-test", "crashInfo = " + result);
        return result;
    }

    private static void collectDeviceInfo(Context context) {
        try {
            // If the package lookup throws NameNotFoundException, every entry in this block is
            // skipped, but the Build loop below still runs.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String packageName = pi.applicationInfo.packageName;
                String versionName = pi.versionName + "";
                String versionCode = pi.versionCode + "";
                String gameId = ConfigUtil.getGameId(context);
                String subPackageId = ConfigUtil.getSubPackageId(context);
                JiuLiUser userInfo = TaskExecutor.getInstance().getCurrentUser();
                if (userInfo != null) {
                    deviceInfo.put("用户ID", userInfo.getUserId());
                    deviceInfo.put("账号名", userInfo.getUserName());
                } else {
                    deviceInfo.remove("用户ID");
                    deviceInfo.remove("账号名");
                }
                deviceInfo.put("手机型号", DeviceInfo.getPhoneModel());
                deviceInfo.put("手机系统版本", DeviceInfo.getOsVersion());
                deviceInfo.put("包名", packageName);
                deviceInfo.put("版本名", versionName);
                deviceInfo.put("版本号", versionCode);
                deviceInfo.put("游戏ID", gameId);
                deviceInfo.put("子包ID", subPackageId);
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e("jiuli-test", "收集设备信息出错", e);
        }
        // Build fields are static, so get(null) reads them; arrays such as the ABI lists are
        // written out element by element. A field whose value is null throws inside toString and
        // is skipped without stopping the loop.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                Object value = field.get(null);
                deviceInfo.put(field.getName(), value instanceof Object[] ? Arrays.toString((Object[]) value) : value.toString());
            }
            catch (Exception e) {
                Log.e("jiuli-test", "收集奔溃日志出错", e);
            }
        }
    }

    private static void handleCrash(Throwable th) {
        // Device info is collected again on every crash, so user and config values reflect the
        // moment of failure.
        collectDeviceInfo(JiuLiApplication.context);
        String crashReport = buildCrashReport(th);
        NetworkExecutor.execute(new CrashReportRequest(JiuLiApplication.context, crashReport), null, false);
        String errorMessage = Log.getStackTraceString(th);
        // A toast appears only when the trace mentions ClipboardService and contains neither the
        // startForeground marker nor the sandhook package name. Every other crash is reported
        // without a message.
        if (!errorMessage.contains("Service.startForeground()")) {
            if (!errorMessage.contains("com.swift.sandhook")) {
                if (errorMessage.contains("ClipboardService")) {
                    Toast.makeText(JiuLiApplication.context, "未能访问到剪切板服务", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // Restarts the main looper after every uncaught exception so the app keeps running.
    public static void guardMainLooper() {
        // The main looper is never quit, so loop() ends here only by throwing. Each pass of
        // while(true) handles one escaped Throwable, and the queue then continues with its next
        // message.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Looper.loop();
                    }
                    catch (Throwable th) {
                        // If handleCrash itself throws, that Throwable leaves this task and the
                        // guard stops.
                        handleCrash(th);
                    }
                }
            }
        });
    }
}
