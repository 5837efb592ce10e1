/*
 * Creates one OneKeyLoginSdk when the class loads and returns that same object from every
 * getTargetSdk call.
 */
package com.tortemex.clogic.in.onekey;

import standin.onekey.OneKeyLoginSdk;

/**
 * Gives the one-key login SDK that the default channel starts.
 */
public class SwSyOneKeyImpLoader {
    private static final OneKeyLoginSdk targetSdk = new OneKeyLoginSdk();

    public static OneKeyLoginSdk getTargetSdk() {
        return targetSdk;
    }
}
