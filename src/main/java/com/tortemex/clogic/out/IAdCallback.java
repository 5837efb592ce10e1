/*
 * Tells the game, for each ad position id, whether an ad played through or failed, and the failure
 * message.
 */
package com.tortemex.clogic.out;

public interface IAdCallback {
    void onAdComplete(String posId);

    void onAdFail(String posId, String msg);
}
