/*
 * Records the base from attachBaseContext and the application from onCreate.
 */
package standin.cps;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for a CPS (pay-per-sale) SDK (outside code, not rebuilt): records the two calls that
 * the application hands on.
 */
public class CpsSdk {
    public static Context attachedBase;
    public static Application created;

    public static void attachBaseContext(Application application, Context base) {
        attachedBase = base;
    }

    public static void onCreate(Application application) {
        created = application;
    }
}
