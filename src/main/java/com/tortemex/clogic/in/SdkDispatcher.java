/*
 * Routes every game-facing SDK call to the default TorteMex implementation or to a
 * channel-specific ChannelSdk, chosen once in the constructor from the configured channel name and
 * recorded in isChannelSdk. Implementations are created by reflection and cached by channel name,
 * so repeated lookups reuse one instance. Init and login are linked through onContinueListener: a
 * login that arrives before init has finished is queued and runs after the init callback fires. A
 * first-run video can hold back that callback until onActivityResult. Lifecycle calls are
 * forwarded to the chosen implementation, and some of them also show or hide LifecycleHelper.
 */
package com.tortemex.clogic.in;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tortemex.clogic.in.helper.plugin.ad.AdManager;
import com.tortemex.clogic.in.helper.plugin.mdid.DeviceIdentifierHelper;
import com.tortemex.clogic.in.onekey.SwSyOneKeyImpLoader;
import com.tortemex.clogic.in.task.JLVideoActivity;
import com.tortemex.clogic.out.IAdCallback;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.channel.ChannelSdkRegistry;
import com.tortemex.miaole.device.ConfigUtil;
import com.tortemex.miaole.device.IdentifierHelper;
import com.tortemex.miaole.device.TaskExecutor;
import com.tortemex.miaole.lifecycle.LifecycleHelper;
import com.tortemex.miaole.minigame.MiniGameCheckRequest;
import com.tortemex.miaole.minigame.MiniGameLauncher;
import com.tortemex.miaole.minigame.MiniGameListResult;
import com.tortemex.miaole.request.NetworkExecutor;
import com.tortemex.sdk.callback.JiuLiCallback;
import com.tortemex.sdk.entity.JiuLiError;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

import java.util.HashMap;
import java.util.Map;

public class SdkDispatcher implements ChannelSdk {

    /**
     * Holds at most one deferred action. A later setContinueListener call replaces any earlier one
     * that has not yet run.
     */
    private View.OnClickListener onContinueListener;
    /**
     * Set in onCreate. The video launch and LoginCallbackWrapper both use it, so onCreate must run
     * before them.
     */
    public Activity activity;
    /**
     * Set by LoginCallbackWrapper after a successful login and never cleared here. onResume reads
     * it before showing LifecycleHelper.
     */
    private boolean loginSucceeded;
    /**
     * Holds the init callback while the video activity is open. onActivityResult delivers it but
     * does not clear it.
     */
    private ICallback<Void> pendingVideoCallback;
    private final Map<String, ChannelSdk> channelCache = new HashMap<String, ChannelSdk>();
    private final Map<String, String> channelClassNames = new HashMap<String, String>();
    ChannelSdk channelSdk = null;
    public boolean isChannelSdk = false;
    /**
     * login reads this to decide whether a channel login runs at once or waits for the continue
     * listener.
     */
    boolean channelReady = false;
    /**
     * Becomes true after the first video result, so each dispatcher shows the video at most once.
     */
    private boolean videoShown = false;

    /**
     * The five built-in names all map to TorteMex and leave isChannelSdk false (case-insensitive
     * match); any other channel routes to channelSdk.
     */
    public SdkDispatcher(Context context) {
        Log.i("jiuli-test", "SdkDispatcher: constructor");
        this.channelClassNames.put("jiuli", "com.tortemex.clogic.in.TorteMex");
        this.channelClassNames.put("cycps", "com.tortemex.clogic.in.TorteMex");
        this.channelClassNames.put("hnaw", "com.tortemex.clogic.in.TorteMex");
        this.channelClassNames.put("taptap", "com.tortemex.clogic.in.TorteMex");
        this.channelClassNames.put("hykb", "com.tortemex.clogic.in.TorteMex");
        String channel = ConfigUtil.getChannel(context);
        // Example: for channel "TapTap" this starts true because the name is not "jiuli", and the
        // taptap test then sets it to false. For channel "lion", no test matches, so it stays
        // true.
        boolean isChannel = !channel.equalsIgnoreCase("jiuli");
        isChannel = channel.equalsIgnoreCase("cycps") ? false : isChannel;
        isChannel = channel.equalsIgnoreCase("taptap") ? false : isChannel;
        isChannel = channel.equalsIgnoreCase("hykb") ? false : isChannel;
        this.isChannelSdk = channel.equalsIgnoreCase("hnaw") ? false : isChannel;
        // The class lookup is case-sensitive and covers only registered names, so an unregistered
        // channel gives a null channelSdk. For built-in names other than "jiuli", this is a
        // separate TorteMex instance cached under its own name.
        this.channelSdk = getOrCreateSdk(channel, this.channelClassNames.get(channel));
    }

    /**
     * Always returns the instance cached under "jiuli", even when the configured channel is
     * another built-in name whose own TorteMex instance sits in channelSdk.
     */
    final ChannelSdk defaultSdk() {
        return getOrCreateSdk("jiuli", this.channelClassNames.get("jiuli"));
    }

    /**
     * If reflection fails (unknown class, null className, no public no-arg constructor), the
     * exception is caught and channelSdk stays null. That null is cached, so later lookups for the
     * same name return null without trying again. The cast to T is unchecked.
     */
    private <T extends ChannelSdk> T getOrCreateSdk(String channelName, String className) {
        ChannelSdk channelSdk = this.channelCache.get(channelName);
        if (channelSdk == null) {
            try {
                channelSdk = (ChannelSdk) Class.forName(className).newInstance();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            this.channelCache.put(channelName, channelSdk);
        }
        return (T) channelSdk;
    }

    /**
     * The caller's callback runs first, then any queued continue action, such as a login deferred
     * until init finished. The listener is cleared before it runs, so it fires only once.
     */
    void invokeVoidCallback(Void result, ICallback<Void> callback) {
        callback.onPositive(result);
        View.OnClickListener listener = this.onContinueListener;
        if (listener != null) {
            this.onContinueListener = null;
            listener.onClick(null);
        }
    }

    /**
     * Bundle version of invokeVoidCallback, with the same order and the same one-shot listener.
     */
    final void invokeBundleCallback(Bundle result, ICallback<Bundle> callback) {
        callback.onPositive(result);
        View.OnClickListener listener = this.onContinueListener;
        if (listener != null) {
            this.onContinueListener = null;
            listener.onClick(null);
        }
    }

    // The init callback is delivered from onActivityResult once the video activity (request 1028) returns.
    final void showVideoThenInit(Void result, ICallback<Void> callback) {
        // Once videoShown is true the video is skipped, so a later init delivers its callback
        // straight away.
        if (ConfigUtil.shouldShowVideo(JiuLiApplication.context) && !this.videoShown) {
            this.pendingVideoCallback = callback;
            this.activity.startActivityForResult(new Intent(this.activity, JLVideoActivity.class), 1028);
        } else {
            invokeVoidCallback(result, callback);
        }
    }

    public void runOnUiThreadSafely(Activity activity) {
        if (activity != null) {
            // A null activity is ignored without error. The work itself is done by
            // DispatcherUiTask.
            activity.runOnUiThread(new DispatcherUiTask(this, activity));
        }
    }

    public void registerChannel(String channelName, String className) {
        if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(className)) {
            // The registered name becomes the current channelSdk, but isChannelSdk does not
            // change, so calls still go to defaultSdk while it is false. A name already in
            // channelCache keeps its cached instance even if className is different.
            this.channelClassNames.put(channelName, className);
            this.channelSdk = getOrCreateSdk(channelName, this.channelClassNames.get(channelName));
        }
    }

    @Override
    public void exit(Activity activity) {
        Log.i("jiuli-test", "SdkDispatcher: exit");
        if (!this.isChannelSdk) {
            defaultSdk().exit(activity);
        } else {
            this.channelSdk.exit(activity);
        }
    }

    public void openMiniGame(final Activity activity, final JiuLiRoleEntity roleEntity, boolean showLoading, final JiuLiCallback<Bundle> callback) {
        // openStatus limits mini games to one launch per login: it is set true when a game
        // launches and reset to false by login. While it is true, this method returns without
        // calling the callback.
        boolean openStatus = IdentifierHelper.getBoolean(activity, "openStatus");
        if (openStatus) {
            Log.i("jiuli-test", "openGame: openStatus = true, 不打开小游戏");
            return;
        }
        MiniGameCheckRequest miniGameCheckRequest = new MiniGameCheckRequest(activity, showLoading);
        NetworkExecutor.execute(miniGameCheckRequest, new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                // Status and show flag are checked separately. A status of "1" reports success and
                // anything else reports failure, and a show flag of "1" still launches the game,
                // even after onFail.
                MiniGameListResult entity = NetworkExecutor.gson.fromJson(data, MiniGameListResult.class);
                if (entity == null) {
                    Log.i("jiuli-test", "openGame: miniGameListReturnData == null");
                    callback.onFail(new JiuLiError(-1, "不开启小游戏1"));
                    return;
                }
                Log.i("jiuli-test", "openGame: miniGameListReturnData.getMiniGameStatus() = " + entity.getMiniGameStatus());
                if ("1".equals(entity.getMiniGameStatus())) {
                    callback.onSuccess(new Bundle());
                } else {
                    callback.onFail(new JiuLiError(-1, "不开启小游戏3"));
                }
                Log.i("jiuli-test", "openGame: miniGameListReturnData.getMiniGameShow() = " + entity.getMiniGameShow());
                if ("1".equals(entity.getMiniGameShow())) {
                    // The flag is set before the launch, so repeated calls before the next login
                    // stop at the openStatus check.
                    IdentifierHelper.putBoolean(activity, "openStatus", true);
                    MiniGameLauncher.launch(activity, roleEntity);
                }
            }

            @Override
            public void onNegative(Bundle result) {
                callback.onFail(new JiuLiError(-1, "不开启小游戏2"));
            }
        }, false);
    }

    @Override
    public void getRealNameInfo(Activity activity, ICallback<Bundle> callback) {
        Log.i("jiuli-test", "SdkDispatcher: getRealNameInfo");
        if (!this.isChannelSdk) {
            defaultSdk().getRealNameInfo(activity, callback);
        } else {
            this.channelSdk.getRealNameInfo(activity, callback);
        }
    }

    @Override
    public void h5Init(Activity activity, ICallback<Bundle> callback) {
        // Unlike most calls, h5Init always goes to the default SDK, with H5InitCallback wrapping
        // the caller's callback.
        if (callback != null) {
            defaultSdk().h5Init(activity, new H5InitCallback(this, activity, callback));
            return;
        }
        throw new RuntimeException("初始化需要传入ICallback对象");
    }

    @Override
    public boolean hasExitGameDialog(Activity activity) {
        Log.i("jiuli-test", "SdkDispatcher: hasExitGameDialog");
        if (!this.isChannelSdk) {
            return defaultSdk().hasExitGameDialog(activity);
        }
        return this.channelSdk.hasExitGameDialog(activity);
    }

    @Override
    public void init(final Activity activity, final ICallback<Void> callback) {
        Log.i("jiuli-test", "SdkDispatcher: init");
        // A null callback is rejected before any SDK work starts.
        if (callback == null) {
            throw new RuntimeException("初始化需要传入ICallback对象");
        } else if (this.isChannelSdk) {
            // The channel path wraps the callback in ChannelInitCallback. The default path goes
            // through showVideoThenInit, which may hold the callback until the video returns.
            this.channelSdk.init(activity, new ChannelInitCallback(this, activity, callback));
        } else {
            defaultSdk().init(activity, new ICallback<Void>() {
                @Override
                public void onPositive(Void result) {
                    Log.i("jiuli-test", "SdkDispatcher: init  onPositive");
                    SdkDispatcher.this.showVideoThenInit(result, callback);
                }

                @Override
                public void onNegative(Bundle result) {
                    Log.i("jiuli-test", "SdkDispatcher: init  onNegative");
                    callback.onNegative(result);
                }
            });
        }
    }

    @Override
    public void login(final Activity activity, final ICallback<JiuLiUser> callback) {
        Log.i("jiuli-test", "SdkDispatcher: login , isChannelSdk = " + this.isChannelSdk);
        // Resetting openStatus lets openMiniGame run again after this login.
        IdentifierHelper.putBoolean(activity, "openStatus", false);
        if (!this.isChannelSdk) {
            // With no init data yet, the login is queued as the continue listener and runs once
            // invokeVoidCallback or invokeBundleCallback fires it.
            if (TaskExecutor.getInstance().getInitData() == null) {
                setContinueListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SdkDispatcher.this.defaultSdk().login(activity, new LoginCallbackWrapper(callback));
                    }
                });
            } else {
                defaultSdk().login(activity, new LoginCallbackWrapper(callback));
            }
        } else if (this.channelReady) {
            this.channelSdk.login(activity, new LoginCallbackWrapper(callback));
        } else {
            setContinueListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkDispatcher.this.channelSdk.login(activity, new LoginCallbackWrapper(callback));
                }
            });
        }
    }

    @Override
    public void logout(Context context, ICallback<Void> callback) {
        Log.i("jiuli-test", "SdkDispatcher: logout");
        if (!this.isChannelSdk) {
            defaultSdk().logout(context, callback);
        } else {
            this.channelSdk.logout(context, callback);
        }
    }

    @Override
    public boolean needRequirePermission() {
        // Permission settings always use the default SDK. If that SDK could not be created,
        // permission is treated as required.
        ChannelSdk channelSdk = defaultSdk();
        if (channelSdk != null) {
            return channelSdk.needRequirePermission();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("jiuli-test", "SdkDispatcher: onActivityResult");
        // Request 1028 is the video started by showVideoThenInit. Its pending init callback is
        // delivered first, which also runs any queued login, and the result is then still
        // forwarded below.
        if (requestCode == 1028) {
            invokeVoidCallback(null, this.pendingVideoCallback);
            this.videoShown = true;
        }
        if (!this.isChannelSdk) {
            defaultSdk().onActivityResult(requestCode, resultCode, data);
        } else {
            this.channelSdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.i("jiuli-test", "SdkDispatcher: onBackPressed");
        if (!this.isChannelSdk) {
            defaultSdk().onBackPressed(activity);
        } else {
            this.channelSdk.onBackPressed(activity);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i("jiuli-test", "SdkDispatcher: onCreate");
        this.activity = activity;
        if (!this.isChannelSdk) {
            // The one-key loader is initialised only when isChannelSdk is false.
            SwSyOneKeyImpLoader.getTargetSdk().init(activity);
        }
        String channelId = ConfigUtil.getChannel(activity);
        String notMdid = ConfigUtil.getMetaData(activity, "JL_NOT_MDID_OAID");
        // Example: channel "xinyou" disables MDID and fetches the identifier through
        // DeviceIdentifierHelper, whose callbacks only log. Channel "btwl" skips both branches.
        // Any other channel initialises ChannelSdkRegistry when an instance exists.
        if ("lion".equals(channelId) || "xiansheng".equals(channelId) || "xinyou".equals(channelId) || "true".equals(notMdid)) {
            TaskExecutor.getInstance().disableMdid();
            DeviceIdentifierHelper.fetch(activity, new ICallback<String>() {
                @Override
                public void onPositive(String result) {
                    Log.i("jiuli-test", "DeviceIdentifierHelper: onPositive");
                }

                @Override
                public void onNegative(Bundle result) {
                    Log.i("jiuli-test", "DeviceIdentifierHelper: onNegative");
                }
            });
        } else if (!channelId.equals("btwl") && !channelId.equals("xianxian") && ChannelSdkRegistry.getInstance() != null) {
            ChannelSdkRegistry.getInstance().InitEntry(activity);
            ChannelSdkRegistry.getInstance().InitSdk(activity);
        }
        if (!this.isChannelSdk) {
            defaultSdk().onCreate(activity, savedInstanceState);
        } else {
            this.channelSdk.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i("jiuli-test", "SdkDispatcher: onDestroy");
        // onDestroy and onStop hide LifecycleHelper before forwarding. onResume shows it again
        // only after a successful login and when TaskExecutor does not block it.
        LifecycleHelper.getInstance(activity).hide();
        if (!this.isChannelSdk) {
            defaultSdk().onDestroy(activity);
        } else {
            this.channelSdk.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i("jiuli-test", "SdkDispatcher: onNewIntent");
        if (!this.isChannelSdk) {
            defaultSdk().onNewIntent(intent);
        } else {
            this.channelSdk.onNewIntent(intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.i("jiuli-test", "SdkDispatcher: onPause");
        if (!this.isChannelSdk) {
            defaultSdk().onPause(activity);
        } else {
            this.channelSdk.onPause(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("jiuli-test", "SdkDispatcher: onRequestPermissionsResult");
        if (!this.isChannelSdk) {
            defaultSdk().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            this.channelSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i("jiuli-test", "SdkDispatcher: onRestart");
        if (!this.isChannelSdk) {
            defaultSdk().onRestart(activity);
        } else {
            this.channelSdk.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        Log.i("jiuli-test", "SdkDispatcher: onResume");
        // Shows using the activity stored in onCreate, not the activity passed in.
        if (this.loginSucceeded && !TaskExecutor.getInstance().isShowBlocked()) {
            LifecycleHelper.getInstance(this.activity).show();
        }
        if (!this.isChannelSdk) {
            defaultSdk().onResume(activity);
        } else {
            this.channelSdk.onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        Log.i("jiuli-test", "SdkDispatcher: onStart");
        if (!this.isChannelSdk) {
            defaultSdk().onStart(activity);
        } else {
            this.channelSdk.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        Log.i("jiuli-test", "SdkDispatcher: onStop");
        LifecycleHelper.getInstance(activity).hide();
        if (!this.isChannelSdk) {
            defaultSdk().onStop(activity);
        } else {
            this.channelSdk.onStop(activity);
        }
    }

    @Override
    public void openCustomerService(Activity activity) {
        Log.i("jiuli-test", "SdkDispatcher: openCustomerService");
        if (!this.isChannelSdk) {
            defaultSdk().openCustomerService(activity);
        } else {
            this.channelSdk.openCustomerService(activity);
        }
    }

    @Override
    public void openUserCenter(Activity activity) {
        Log.i("jiuli-test", "SdkDispatcher: openUserCenter");
        if (!this.isChannelSdk) {
            defaultSdk().openUserCenter(activity);
        } else {
            this.channelSdk.openUserCenter(activity);
        }
    }

    @Override
    public void pay(Activity activity, JiuLiPay payInfo) {
        Log.i("jiuli-test", "SdkDispatcher: pay");
        if (!this.isChannelSdk) {
            defaultSdk().pay(activity, payInfo);
        } else {
            this.channelSdk.pay(activity, payInfo);
        }
    }

    @Override
    public void sendRole(Activity activity, JiuLiRole role) {
        int reportType = role.getReportType();
        // Report types 4 and 5 skip the default SDK. When isChannelSdk is false, such a role is
        // sent nowhere, while a channel SDK receives every report type.
        if (4 != reportType && 5 != reportType) {
            defaultSdk().sendRole(activity, role);
        }
        if (this.isChannelSdk) {
            this.channelSdk.sendRole(activity, role);
        }
    }

    @Override
    public void setLogoutCallback(Context context, ICallback<Void> callback) {
        Log.i("jiuli-test", "SdkDispatcher: setLogoutCallback");
        if (!this.isChannelSdk) {
            defaultSdk().setLogoutCallback(context, callback);
        } else {
            this.channelSdk.setLogoutCallback(context, callback);
        }
    }

    @Override
    public void setNeedRequirePermission(boolean need) {
        defaultSdk().setNeedRequirePermission(need);
    }

    /**
     * Ads bypass channel routing and go straight to the AdManager singleton.
     */
    public void playAd2(Activity activity, String posId) {
        AdManager.getInstance().playAd(activity, posId);
    }

    public void setAdCallback2(IAdCallback callback) {
        AdManager.getInstance().setAdCallback(callback);
    }

    /**
     * Overwrites any queued action. Passing null cancels it.
     */
    public void setContinueListener(View.OnClickListener listener) {
        this.onContinueListener = listener;
    }

    /**
     * Wraps every login callback, so each successful login also stores the user and enables the
     * show in onResume.
     */
    final class LoginCallbackWrapper implements ICallback<JiuLiUser> {
        private final ICallback<JiuLiUser> callback;

        public LoginCallbackWrapper(ICallback<JiuLiUser> callback) {
            this.callback = callback;
        }

        @Override
        public void onPositive(JiuLiUser result) {
            // The caller is told of success before the ID and name are saved and before
            // loginSucceeded is set. result is dereferenced here, so it must not be null.
            this.callback.onPositive(result);
            IdentifierHelper.saveUserId(SdkDispatcher.this.activity, result.getUserId());
            IdentifierHelper.saveUserName(SdkDispatcher.this.activity, result.getUserName());
            SdkDispatcher.this.loginSucceeded = true;
        }

        @Override
        public void onNegative(Bundle result) {
            this.callback.onNegative(result);
        }
    }
}
