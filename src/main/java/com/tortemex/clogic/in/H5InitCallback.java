/*
 * Wraps the game's H5 init callback. On success it records the activity on SdkDispatcher and
 * passes the Bundle to invokeBundleCallback; on failure it forwards the Bundle unchanged. Unlike
 * ChannelInitCallback, it never sets channelReady.
 */
package com.tortemex.clogic.in;

import android.app.Activity;
import android.os.Bundle;

import com.tortemex.clogic.out.ICallback;

/**
 * The H5 init answer: runs the game's callback and any login that waited for it.
 */
final class H5InitCallback implements ICallback<Bundle> {
    private final SdkDispatcher dispatcher;
    private final Activity activity;
    private final ICallback<Bundle> callback;

    H5InitCallback(SdkDispatcher dispatcher, Activity activity, ICallback<Bundle> callback) {
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPositive(Bundle result) {
        dispatcher.activity = activity;
        dispatcher.invokeBundleCallback(result, callback);
    }

    @Override
    public void onNegative(Bundle result) {
        callback.onNegative(result);
    }
}
