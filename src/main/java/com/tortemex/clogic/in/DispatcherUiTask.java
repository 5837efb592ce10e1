/*
 * Points the shared SdkDispatcher at the given activity and then calls show on that activity's
 * LifecycleHelper instance, in that order, and only when run is called.
 */
package com.tortemex.clogic.in;

import android.app.Activity;

import com.tortemex.miaole.lifecycle.LifecycleHelper;

/**
 * Runs on the UI thread: makes the activity the dispatcher's and shows the float view over it.
 */
final class DispatcherUiTask implements Runnable {
    private final SdkDispatcher dispatcher;
    private final Activity activity;

    DispatcherUiTask(SdkDispatcher dispatcher, Activity activity) {
        this.dispatcher = dispatcher;
        this.activity = activity;
    }

    @Override
    public void run() {
        dispatcher.activity = activity;
        LifecycleHelper.getInstance(activity).show();
    }
}
