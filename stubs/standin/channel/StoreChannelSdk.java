/*
 * Appends each call's name to calls, and pay also appends the order id. login answers -1 "not
 * initialized" until init has run. After that it makes one user named "store-" plus eight UUID
 * characters and reuses it until logout. logout clears the user and calls both the stored callback
 * and the given one. getRealNameInfo and h5Init never answer, and the permission setter is
 * ignored.
 */
package standin.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.clogic.in.ChannelSdk;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a store's own channel SDK (outside code, not rebuilt), registered by class name:
 * init and login answer from its own state, and it records the name of every call it gets.
 */
public class StoreChannelSdk implements ChannelSdk {
    public final List<String> calls = new ArrayList<String>();
    private boolean initialized;
    private JiuLiUser user;
    private ICallback<Void> logoutCallback;

    @Override
    public void init(Activity activity, ICallback<Void> callback) {
        calls.add("init");
        initialized = true;
        callback.onPositive(null);
    }

    @Override
    public void login(Activity activity, ICallback<JiuLiUser> callback) {
        calls.add("login");
        if (!initialized) {
            Bundle result = new Bundle();
            result.putInt("code", -1);
            result.putString("msg", "not initialized");
            callback.onNegative(result);
            return;
        }
        if (user == null) {
            String id = UUID.randomUUID().toString();
            user = new JiuLiUser(id, "store-" + id.substring(0, 8));
        }
        callback.onPositive(user);
    }

    @Override
    public void logout(Context context, ICallback<Void> callback) {
        calls.add("logout");
        user = null;
        if (logoutCallback != null) {
            logoutCallback.onPositive(null);
        }
        if (callback != null) {
            callback.onPositive(null);
        }
    }

    @Override
    public void setLogoutCallback(Context context, ICallback<Void> callback) {
        calls.add("setLogoutCallback");
        logoutCallback = callback;
    }

    @Override
    public void pay(Activity activity, JiuLiPay payInfo) {
        calls.add("pay " + payInfo.getOrderId());
    }

    @Override
    public void sendRole(Activity activity, JiuLiRole role) {
        calls.add("sendRole");
    }

    @Override
    public void getRealNameInfo(Activity activity, ICallback<Bundle> callback) {
        calls.add("getRealNameInfo");
    }

    @Override
    public void h5Init(Activity activity, ICallback<Bundle> callback) {
        calls.add("h5Init");
    }

    @Override
    public boolean hasExitGameDialog(Activity activity) {
        calls.add("hasExitGameDialog");
        return true;
    }

    @Override
    public void exit(Activity activity) {
        calls.add("exit");
    }

    @Override
    public boolean needRequirePermission() {
        return false;
    }

    @Override
    public void setNeedRequirePermission(boolean need) {
    }

    @Override
    public void openCustomerService(Activity activity) {
        calls.add("openCustomerService");
    }

    @Override
    public void openUserCenter(Activity activity) {
        calls.add("openUserCenter");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    @Override
    public void onBackPressed(Activity activity) {
        calls.add("onBackPressed");
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        calls.add("onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult");
    }

    @Override
    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    @Override
    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    @Override
    public void onStop(Activity activity) {
        calls.add("onStop");
    }
}
