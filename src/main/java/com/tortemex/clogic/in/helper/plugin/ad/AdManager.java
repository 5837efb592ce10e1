/*
 * A single shared instance forwards each ad play to AdSdk.play and sends its finish or error to
 * one IAdCallback shared by all plays. The callback field is read when an ad ends, not when it
 * starts, so a callback set later still hears about ads already playing. With no callback set,
 * results are dropped and errors are only logged.
 */
package com.tortemex.clogic.in.helper.plugin.ad;

import android.app.Activity;

import com.tortemex.clogic.out.IAdCallback;
import com.tortemex.miaole.device.Logger;

import standin.ad.AdSdk;

/**
 * Plays ads through the ad SDK and tells the game's callback how each one ended.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private IAdCallback adCallback;

    public static AdManager getInstance() {
        return instance;
    }

    public void setAdCallback(IAdCallback callback) {
        this.adCallback = callback;
    }

    public void playAd(Activity activity, String posId) {
        AdSdk.play(activity, posId, new AdSdk.Listener() {
            @Override
            public void onFinish(String posId) {
                if (adCallback != null) {
                    adCallback.onAdComplete(posId);
                }
            }

            @Override
            public void onError(String posId, String msg) {
                Logger.w("ad " + posId + " failed: " + msg);
                if (adCallback != null) {
                    adCallback.onAdFail(posId, msg);
                }
            }
        });
    }
}
