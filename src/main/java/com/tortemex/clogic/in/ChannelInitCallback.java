/*
 * Wraps the game's init callback. A successful channel init first records the activity and sets
 * channelReady on the shared SdkDispatcher, then passes the result through the dispatcher's
 * invokeVoidCallback. A failure goes straight to the game's callback and leaves the flag as it
 * was.
 */
package com.tortemex.clogic.in;

import android.app.Activity;
import android.os.Bundle;

import com.tortemex.clogic.out.ICallback;

/**
 * A channel SDK's init answer: marks the channel ready, then runs the game's callback and any
 * login that waited for it.
 */
final class ChannelInitCallback implements ICallback<Void> {
    private final SdkDispatcher dispatcher;
    private final Activity activity;
    private final ICallback<Void> callback;

    ChannelInitCallback(SdkDispatcher dispatcher, Activity activity, ICallback<Void> callback) {
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPositive(Void result) {
        dispatcher.activity = activity;
        // The flag is set before the callback runs, so code reached from it already reads the
        // channel as ready.
        dispatcher.channelReady = true;
        dispatcher.invokeVoidCallback(result, callback);
    }

    @Override
    public void onNegative(Bundle result) {
        callback.onNegative(result);
    }
}
