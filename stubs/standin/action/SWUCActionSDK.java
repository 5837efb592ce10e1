/*
 * Records the context given to init in startedWith.
 */
package standin.action;

import android.content.Context;

/**
 * Stand-in for the UC marketing SDK (outside code, not rebuilt): records its start.
 */
public class SWUCActionSDK {
    public static Context startedWith;

    public static void init(Context context) {
        startedWith = context;
    }
}
