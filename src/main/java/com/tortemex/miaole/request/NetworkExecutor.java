/*
 * Turns a request into one HTTP call on TaskExecutor's single background thread and hands the
 * outcome back through the main-thread handler, so callbacks and the loading dialog are touched
 * only on the main thread. Requests and tracker events share that thread, so they run strictly in
 * submission order and a slow call delays all that follow. post does the transfer for both.
 */
package com.tortemex.miaole.request;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.miaole.device.ConfigUtil;
import com.tortemex.miaole.device.Logger;
import com.tortemex.miaole.device.TaskExecutor;
import com.tortemex.miaole.report.EventReporter;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends requests to the SDK's server and events to the tracker on the background executor. A
 * request's answer reaches its callback on the main thread.
 */
public class NetworkExecutor {
    public static Gson gson = new Gson();

    /**
     * Posts the request's data; an answer with code 0 gives onPositive with its data as JSON text,
     * any other code, or a failure to reach the server, gives onNegative with "code" and "msg".
     */
    public static void execute(final BaseRequest request, final ICallback<String> callback, boolean showLoading) {
        // Created before the work is queued so it appears at once; ProgressDialog.show needs a
        // looper thread, so callers wanting a dialog must be on the main thread. Without an
        // activity no dialog is shown even if asked.
        final ProgressDialog dialog = (showLoading || request.isShowLoading()) && request.activity != null
                ? ProgressDialog.show(request.activity, null, "加载中...") : null;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                String data = null;
                try {
                    // The address from getUrl is joined directly to act=, so it must already end
                    // in a query separator; a base ending in ? with action init gives ?act=init.
                    // The body is the bundle's data string.
                    JSONObject answer = new JSONObject(post(request.getUrl() + "act=" + request.getAction(),
                            request.getMethod(), request.buildBundle().getString("data"),
                            "application/x-www-form-urlencoded"));
                    // A missing or non-numeric code counts as -1, so such an answer fails; data
                    // stays null when absent, and an object value comes back as its JSON text.
                    code = answer.optInt("code", -1);
                    msg = answer.optString("msg");
                    data = answer.optString("data", null);
                } catch (Exception e) {
                    Logger.w(request.getAction() + " failed: " + e);
                    code = -1;
                    msg = String.valueOf(e.getMessage());
                }
                final int resultCode = code;
                final String resultMsg = msg;
                final String resultData = data;
                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the null-callback check so it closes even
                        // when nobody listens.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (callback == null) {
                            return;
                        }
                        // Only code 0 is success: {"code":0,"data":{"a":1}} gives onPositive with
                        // the text {"a":1}, while {"code":2,"msg":"x"} gives onNegative with code
                        // 2 and msg x.
                        if (resultCode == 0) {
                            callback.onPositive(resultData);
                        } else {
                            Bundle result = new Bundle();
                            result.putInt("code", resultCode);
                            result.putString("msg", resultMsg);
                            callback.onNegative(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the event's JSON to the tracker; the answer is only logged.
     */
    public static void execute(final EventReporter reporter) {
        // Runs on the same thread as requests, so events queue behind them; there is no callback
        // or retry.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d("event answer: " + post(reporter.getUrl(), reporter.getMethod(), reporter.toJson(), "application/json"));
                } catch (IOException e) {
                    Logger.w("event failed: " + e);
                }
            }
        });
    }

    /**
     * The JL_SERVER setting, when given, takes the place of the address's https://host part.
     */
    private static String post(String url, String method, String body, String contentType) throws IOException {
        String server = ConfigUtil.getMetaData(JiuLiApplication.context, "JL_SERVER");
        if (!TextUtils.isEmpty(server)) {
            url = url.replaceFirst("^https://[^/]+", server);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each limit is 10 seconds, so one stuck call can hold the shared thread for about 20
        // seconds.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for HTTP error statuses, so such answers never reach the parsing
        // in execute.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
