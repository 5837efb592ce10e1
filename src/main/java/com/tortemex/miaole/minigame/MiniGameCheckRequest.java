/*
 * Sends the minigame action, with the loading dialog chosen per call rather than fixed by the
 * class.
 */
package com.tortemex.miaole.minigame;

import android.app.Activity;

import com.tortemex.miaole.request.BaseRequest;

/**
 * Asks the server whether the mini game is on for this game.
 */
public class MiniGameCheckRequest extends BaseRequest {
    private final boolean showLoading;

    public MiniGameCheckRequest(Activity activity, boolean showLoading) {
        super(activity);
        this.showLoading = showLoading;
    }

    @Override
    public String getAction() {
        return "minigame";
    }

    @Override
    public boolean isShowLoading() {
        // NetworkExecutor shows the dialog when this or its own flag is true and an activity is
        // present.
        return showLoading;
    }
}
