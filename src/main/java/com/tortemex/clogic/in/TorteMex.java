/*
 * Implements ChannelSdk by sending NetworkExecutor requests to the SDK's own server. init parses
 * the server's answer and stores it as TaskExecutor's init data, which openPage and h5Init read,
 * so those depend on a successful init. login stores the current user in TaskExecutor and logout
 * clears it. sendRole keeps role JSON in IdentifierHelper under the user's id. Lifecycle and
 * activity-result events are accepted and ignored.
 */
package com.tortemex.clogic.in;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.device.DeviceInfo;
import com.tortemex.miaole.device.IdentifierHelper;
import com.tortemex.miaole.device.Logger;
import com.tortemex.miaole.device.PermissionChecker;
import com.tortemex.miaole.device.TaskExecutor;
import com.tortemex.miaole.report.EventReporter;
import com.tortemex.miaole.request.InitRequest;
import com.tortemex.miaole.request.LoginRequest;
import com.tortemex.miaole.request.NetworkExecutor;
import com.tortemex.miaole.request.PayRequest;
import com.tortemex.miaole.request.RealNameRequest;
import com.tortemex.miaole.request.RoleRequest;

import org.json.JSONObject;

/**
 * The default "jiuli" SDK: everything goes to the SDK's own server. SdkDispatcher creates it by
 * name.
 */
public class TorteMex implements ChannelSdk {
    /**
     * Starts as true, so init asks for READ_PHONE_STATE unless setNeedRequirePermission(false) is
     * called first.
     */
    private boolean needRequirePermission = true;
    /**
     * Set by setLogoutCallback and called on every logout, before the per-call callback; when
     * null, only the per-call callback runs.
     */
    private ICallback<Void> logoutCallback;

    /**
     * Text that is not a JSON object becomes an empty object, so the optString reads that follow
     * return "" instead of throwing; for example, the answer "[1]" gives {}.
     */
    private static JSONObject parse(String data) {
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            Logger.w("bad answer: " + data);
            return new JSONObject();
        }
    }

    /**
     * Opens the URL stored under urlKey in the init data with an ACTION_VIEW intent; before init
     * has stored any data, it only logs and returns.
     */
    private static void openPage(Activity activity, String urlKey) {
        JSONObject initData = TaskExecutor.getInstance().getInitData();
        if (initData == null) {
            Logger.w("no init data for " + urlKey);
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(initData.optString(urlKey))));
    }

    /**
     * Asks for the phone-state permission, then runs InitRequest. On success it stores the parsed
     * answer as init data, sends an "init" event with the device id, and only then reports
     * success, so the init data exists before the game's callback runs.
     */
    @Override
    public void init(final Activity activity, final ICallback<Void> callback) {
        String permission = Manifest.permission.READ_PHONE_STATE;
        if (needRequirePermission && !PermissionChecker.hasPermission(activity, permission)) {
            // The flag is written before the request, so it is set whether or not the user grants
            // the permission.
            IdentifierHelper.putBoolean(activity, PermissionChecker.PHONE_STATE_ASKED, true);
            // The answer is not awaited; the network init below starts at once.
            activity.requestPermissions(new String[]{permission}, 1);
        }
        NetworkExecutor.execute(new InitRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                TaskExecutor.getInstance().setInitData(parse(data));
                NetworkExecutor.execute(new EventReporter(activity, "init", DeviceInfo.getDeviceId(activity)));
                callback.onPositive(null);
            }

            @Override
            public void onNegative(Bundle result) {
                callback.onNegative(result);
            }
        }, false);
    }

    /**
     * Runs LoginRequest and reads the answer into a JiuLiUser with the shared gson. That user
     * becomes TaskExecutor's current user before the game's callback receives it.
     */
    @Override
    public void login(Activity activity, final ICallback<JiuLiUser> callback) {
        NetworkExecutor.execute(new LoginRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                JiuLiUser user = NetworkExecutor.gson.fromJson(data, JiuLiUser.class);
                TaskExecutor.getInstance().setCurrentUser(user);
                callback.onPositive(user);
            }

            @Override
            public void onNegative(Bundle result) {
                callback.onNegative(result);
            }
        }, true);
    }

    /**
     * Ends the session locally, with no server call. It clears the current user, then calls the
     * callback set by setLogoutCallback, then the one passed here, skipping either one that is
     * null. Both receive onPositive(null), and this path never reports a failure.
     */
    @Override
    public void logout(Context context, ICallback<Void> callback) {
        TaskExecutor.getInstance().setCurrentUser(null);
        if (logoutCallback != null) {
            logoutCallback.onPositive(null);
        }
        if (callback != null) {
            callback.onPositive(null);
        }
    }

    /**
     * Replaces any earlier callback; passing null stops logout from notifying one.
     */
    @Override
    public void setLogoutCallback(Context context, ICallback<Void> callback) {
        this.logoutCallback = callback;
    }

    /**
     * Makes the order at the server, reports it to the tracker and opens its pay page.
     */
    @Override
    public void pay(final Activity activity, final JiuLiPay payInfo) {
        NetworkExecutor.execute(new PayRequest(activity, payInfo), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                JSONObject order = parse(data);
                // The "pay" event carries the server's orderNo together with the game's money,
                // server id, role id and role name, and it starts before the pay page opens.
                NetworkExecutor.execute(new EventReporter(activity, "pay", DeviceInfo.getDeviceId(activity),
                        order.optString("orderNo"), payInfo.getMoney(), payInfo.getServerId(),
                        payInfo.getRoleId(), payInfo.getRoleName()));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(order.optString("payUrl"))));
            }

            @Override
            public void onNegative(Bundle result) {
                // A failure only shows the answer's "msg" as a short toast; pay takes no callback,
                // so the game is not told.
                Toast.makeText(activity, result.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * Keeps the role for the current user, where pay requests read it, and reports it.
     */
    @Override
    public void sendRole(Activity activity, JiuLiRole role) {
        // With saved userId "42", the JSON is stored under "role_42", the same key that
        // getRoleInfo(context, "42") reads.
        IdentifierHelper.write(activity, "role_" + IdentifierHelper.getOpenId(activity), NetworkExecutor.gson.toJson(role));
        // Passes a null callback, so the answer to the role report is not used.
        NetworkExecutor.execute(new RoleRequest(activity, role), null, false);
    }

    /**
     * Copies only isRealName and age from the answer into the game's Bundle, each as text; a
     * missing field arrives as "".
     */
    @Override
    public void getRealNameInfo(Activity activity, final ICallback<Bundle> callback) {
        NetworkExecutor.execute(new RealNameRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                JSONObject info = parse(data);
                Bundle result = new Bundle();
                result.putString("isRealName", info.optString("isRealName"));
                result.putString("age", info.optString("age"));
                callback.onPositive(result);
            }

            @Override
            public void onNegative(Bundle result) {
                callback.onNegative(result);
            }
        }, false);
    }

    /**
     * Runs the normal init; on success it hands the game the stored init data, serialized as a
     * JSON string under "initData". Failures pass through unchanged.
     */
    @Override
    public void h5Init(Activity activity, final ICallback<Bundle> callback) {
        init(activity, new ICallback<Void>() {
            @Override
            public void onPositive(Void result) {
                Bundle initResult = new Bundle();
                initResult.putString("initData", TaskExecutor.getInstance().getInitData().toString());
                callback.onPositive(initResult);
            }

            @Override
            public void onNegative(Bundle result) {
                callback.onNegative(result);
            }
        });
    }

    @Override
    public void openUserCenter(Activity activity) {
        openPage(activity, "userCenterUrl");
    }

    @Override
    public void openCustomerService(Activity activity) {
        openPage(activity, "serviceUrl");
    }

    @Override
    public boolean hasExitGameDialog(Activity activity) {
        return false;
    }

    /**
     * Finishes the activity at once with no confirmation, which matches hasExitGameDialog
     * returning false.
     */
    @Override
    public void exit(Activity activity) {
        activity.finish();
    }

    @Override
    public boolean needRequirePermission() {
        return needRequirePermission;
    }

    @Override
    public void setNeedRequirePermission(boolean need) {
        this.needRequirePermission = need;
    }

    /**
     * Empty: the default SDK acts on none of the activity-result or lifecycle events that
     * ChannelSdk forwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }
}
