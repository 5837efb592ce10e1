/*
 * Defines the calls SdkDispatcher makes on whichever SDK is active: account calls (init, login,
 * logout, real-name info), pay and role reports, and pages such as the user center and customer
 * service. It also receives every Activity lifecycle and result event. Answers come back through
 * ICallback, whose onNegative carries a Bundle.
 */
package com.tortemex.clogic.in;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;

/**
 * What every SDK behind SdkDispatcher does: the default one and each channel's.
 */
public interface ChannelSdk {
    void exit(Activity activity);

    void getRealNameInfo(Activity activity, ICallback<Bundle> callback);

    void h5Init(Activity activity, ICallback<Bundle> callback);

    /**
     * False means the SDK shows no exit dialog of its own; the default SDK returns false and
     * simply finishes the activity in exit.
     */
    boolean hasExitGameDialog(Activity activity);

    void init(Activity activity, ICallback<Void> callback);

    void login(Activity activity, ICallback<JiuLiUser> callback);

    void logout(Context context, ICallback<Void> callback);

    /**
     * Whether init may ask for the phone-state permission; the default SDK starts with true.
     */
    boolean needRequirePermission();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void openCustomerService(Activity activity);

    void openUserCenter(Activity activity);

    void pay(Activity activity, JiuLiPay payInfo);

    void sendRole(Activity activity, JiuLiRole role);

    void setLogoutCallback(Context context, ICallback<Void> callback);

    void setNeedRequirePermission(boolean need);
}
