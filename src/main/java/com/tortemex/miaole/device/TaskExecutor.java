/*
 * One process-wide instance owns a single background thread, a main-thread handler and session
 * values shared between those threads. Work passed to execute runs one task at a time in the order
 * given, which tests rely on to wait for everything queued so far.
 */
package com.tortemex.miaole.device;

import android.os.Handler;
import android.os.Looper;

import com.tortemex.clogic.out.JiuLiUser;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work in the background or on the main thread, and keeps the SDK's session state: the init
 * answer, the current user and the mdid switch.
 */
public class TaskExecutor {
    private static TaskExecutor instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so values set on the background thread are seen by the main thread without locking.
     */
    private volatile JSONObject initData;
    private volatile JiuLiUser currentUser;
    private volatile boolean mdidDisabled = false;

    /**
     * Synchronized so two first callers cannot build two executors; tests null the field by
     * reflection to get a fresh one.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    public Handler getHandler() {
        return handler;
    }

    public JSONObject getInitData() {
        return initData;
    }

    public void setInitData(JSONObject initData) {
        this.initData = initData;
    }

    public JiuLiUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(JiuLiUser currentUser) {
        this.currentUser = currentUser;
    }

    public void disableMdid() {
        mdidDisabled = true;
    }

    public boolean isMdidDisabled() {
        return mdidDisabled;
    }

    /**
     * The float view stays hidden when the init answer's floatShow is "0".
     */
    public boolean isShowBlocked() {
        // Null init data or a missing floatShow key gives false, so the view shows; only the exact
        // text "0" blocks it.
        return initData != null && "0".equals(initData.optString("floatShow"));
    }
}
