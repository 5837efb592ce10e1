/*
 * init, an instance method, records its activity in startedWith.
 */
package standin.onekey;

import android.app.Activity;

/**
 * Stand-in for the one-key login SDK (a sign-in service, not rebuilt): records its start.
 */
public class OneKeyLoginSdk {
    public static Activity startedWith;

    public void init(Activity activity) {
        startedWith = activity;
    }
}
