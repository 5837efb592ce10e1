/*
 * play calls onError for a null or empty position id, and otherwise calls onFinish at once.
 */
package standin.ad;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): every ad "plays" at once and ends; a
 * position without an id has no ad.
 */
public class AdSdk {

    public interface Listener {
        void onFinish(String posId);

        void onError(String posId, String msg);
    }

    public static void play(Activity activity, String posId, Listener listener) {
        if (TextUtils.isEmpty(posId)) {
            listener.onError(posId, "no ad for this position");
        } else {
            listener.onFinish(posId);
        }
    }
}
