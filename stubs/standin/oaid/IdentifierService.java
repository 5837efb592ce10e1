/*
 * getOaid ignores its context and returns the static random oaid.
 */
package standin.oaid;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the device's identifier service (OAID), which only a phone has: it answers one
 * OAID for this device and records its start.
 */
public class IdentifierService {
    /** The OAID this device answers. */
    public static String oaid = UUID.randomUUID().toString();
    public static Context startedWith;

    public static void start(Context context) {
        startedWith = context;
    }

    public static String getOaid(Context context) {
        return oaid;
    }
}
