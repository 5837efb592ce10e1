/*
 * Drives SdkDispatcher end to end against SdkServer: init with its permission request and optional
 * video, login and the float view, logout, pay, role and real-name reports, pages and exit, h5
 * init and a registered channel SDK. The before-step runs onCreate on the base activity, and the
 * helpers settle after each call so the server's records and the callbacks' answers can be
 * asserted directly.
 */
package com.tortemex.clogic.in;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.tortemex.SdkTestBase;
import com.tortemex.clogic.in.task.JLVideoActivity;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.device.IdentifierHelper;
import com.tortemex.miaole.device.TaskExecutor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import standin.channel.StoreChannelSdk;
import standin.onekey.OneKeyLoginSdk;

public class SdkDispatcherTest extends SdkTestBase {
    private SdkDispatcher sdk;

    @Before
    public void createGame() {
        sdk = JiuLiApplication.sdkDispatcher;
        // onCreate also hands the activity to OneKeyLoginSdk, checked in the last test.
        sdk.onCreate(activity, null);
    }

    private Answer<Void> init() throws Exception {
        Answer<Void> answer = new Answer<>();
        sdk.init(activity, answer);
        settle();
        return answer;
    }

    private JiuLiUser login() throws Exception {
        Answer<JiuLiUser> answer = new Answer<>();
        sdk.login(activity, answer);
        settle();
        // Null when the login answered onNegative.
        return answer.positive;
    }

    private View floatView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Matched by LifecycleHelper's label text; null means the float view is not attached.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "账号".contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    private String nextPage() {
        // Consumes the started intent, so calls see successive pages; fails if nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void initKeepsTheAnswerAsksForPhoneStateAndReportsIt() throws Exception {
        // Exactly one answer; the init data's user center address points at this server, and the
        // first tracker event is the init.
        assertEquals(1, init().calls);
        assertTrue(TaskExecutor.getInstance().getInitData().getString("userCenterUrl").startsWith(server.address));
        assertEquals("init", server.events.get(0).getString("type"));
        // Permission requests are on by default, so init asks for READ_PHONE_STATE.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void initAsksForNoPermissionWhenTheGameSaysSo() throws Exception {
        sdk.setNeedRequirePermission(false);
        init();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void failedInitGivesOnNegative() throws Exception {
        server.stop();
        Answer<Void> answer = init();
        assertNotNull(answer.negative);
        // Only a successful init answer is stored.
        assertNull(TaskExecutor.getInstance().getInitData());
    }

    @Test
    public void initPlaysTheVideoOnceBeforeAnswering() throws Exception {
        // Set after onCreate and still honoured, so the setting is read at init time.
        setMeta("JL_SHOW_VIDEO", "true");
        sdk.setNeedRequirePermission(false);
        Answer<Void> answer = init();
        // Init holds its answer while the video plays.
        assertEquals(0, answer.calls);
        ShadowActivity.IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(JLVideoActivity.class.getName(), video.intent.getComponent().getClassName());
        // The result must come back with this request code for the answer to be released.
        assertEquals(1028, video.requestCode);
        sdk.onActivityResult(1028, Activity.RESULT_OK, null);
        assertEquals(1, answer.calls);
        // A second init answers after settling and starts no video, so the video plays once.
        sdk.init(activity, answer);
        settle();
        assertEquals(2, answer.calls);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void videoActivityReturnsOkWhenTheVideoEnds() throws Exception {
        init();
        JLVideoActivity video = Robolectric.buildActivity(JLVideoActivity.class).setup().get();
        // The VideoView is the content frame's first child.
        VideoView view = (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        // Completion is fired by hand, as when playback ends.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        assertTrue(video.isFinishing());
    }

    @Test
    public void loginBeforeInitWaitsAndTheFloatViewFollowsTheLogin() throws Exception {
        Answer<JiuLiUser> answer = new Answer<>();
        sdk.login(activity, answer);
        settle();
        // A login before init gets no answer yet, even after settling.
        assertEquals(0, answer.calls);
        // The waiting login is answered within init's settle.
        init();
        JiuLiUser user = answer.positive;
        // SdkServer holds one account, made by this login.
        assertEquals(server.accounts.values().iterator().next().userId, user.getUserId());
        assertEquals(user.getUserId(), IdentifierHelper.getOpenId(activity));
        assertSame(user, TaskExecutor.getInstance().getCurrentUser());

        // onResume shows the float view and onStop removes it; its click opens the user center
        // page.
        sdk.onResume(activity);
        floatView().performClick();
        assertTrue(nextPage().startsWith(server.address + "/user"));
        sdk.onStop(activity);
        assertNull(floatView());
    }

    @Test
    public void floatViewStaysHiddenWhenTheServerBlocksIt() throws Exception {
        // floatShow 0 in the init answer makes isShowBlocked true, so onResume adds no view.
        server.floatShow = "0";
        init();
        login();
        sdk.onResume(activity);
        assertNull(floatView());
    }

    @Test
    public void logoutClearsTheUserAndTellsTheLogoutCallback() throws Exception {
        init();
        login();
        Answer<Void> told = new Answer<>();
        sdk.setLogoutCallback(activity, told);
        // No callback of its own is given; the one passed to setLogoutCallback is still told,
        // synchronously.
        sdk.logout(activity, null);
        assertNull(TaskExecutor.getInstance().getCurrentUser());
        assertEquals(1, told.calls);
    }

    @Test
    public void payMakesAnUnpaidOrderWithTheLastRoleAndOpensItsPage() throws Exception {
        init();
        login();
        // The role is kept without settling; the pay that follows carries its server name and
        // level while its own s2 replaces serverid.
        sdk.sendRole(activity, new JiuLiRole("s1", "Server One", "r1", "Hero", "30", 1));
        sdk.pay(activity, new JiuLiPay("game-42", "6", "Gems", "s2", "r2", "Hero2"));
        settle();
        JSONObject order = server.orders.get(0);
        assertEquals("unpaid", order.getString("status"));
        assertEquals("game-42", order.getString("orderid"));
        assertEquals("6", order.getString("money"));
        assertEquals("Gems", order.getString("productname"));
        assertEquals("s2", order.getString("serverid"));
        assertEquals("Server One", order.getString("servername"));
        assertEquals("30", order.getString("rolelevel"));
        // NO1 is SdkServer's first order number; the tracker's second event carries it, after the
        // init event.
        assertEquals(server.address + "/pay?orderNo=NO1", nextPage());
        assertEquals("NO1", server.events.get(1).getString("order_id"));
    }

    @Test
    public void payOnABuiltInChannelInOtherLettersGoesToTheDefaultSdk() throws Exception {
        // Per the test name, this channel differs from a built-in one only in letters; a new
        // dispatcher is made so it picks up the setting.
        setMeta("JL_CHANNEL", "JiuLi");
        sdk = new SdkDispatcher(app);
        sdk.onCreate(activity, null);
        init();
        login();
        sdk.pay(activity, new JiuLiPay("game-7", "6", "Gems", "s1", "r1", "Hero"));
        settle();
        // The order on SdkServer shows the default SDK handled the pay.
        assertEquals("game-7", server.orders.get(0).getString("orderid"));
    }

    @Test
    public void roleReportsOfType4And5SkipTheDefaultSdk() throws Exception {
        init();
        login();
        sdk.sendRole(activity, new JiuLiRole("s1", "Server One", "r1", "Hero", "30", 1));
        sdk.sendRole(activity, new JiuLiRole("s1", "Server One", "r1", "Hero", "31", 4));
        sdk.sendRole(activity, new JiuLiRole("s1", "Server One", "r1", "Hero", "32", 5));
        settle();
        // Report types 4 and 5 never reach the server; only the type 1 report does.
        assertEquals(1, server.roles.size());
        assertEquals("Hero", server.roles.get(0).getString("rolename"));
    }

    @Test
    public void realNameInfoIsTheAccounts() throws Exception {
        init();
        login();
        // The account is changed on the server after login, so the answer must come from a fresh
        // request.
        server.accounts.values().iterator().next().isRealName = "1";
        server.accounts.values().iterator().next().age = "20";
        Answer<Bundle> answer = new Answer<>();
        sdk.getRealNameInfo(activity, answer);
        settle();
        assertEquals("1", answer.positive.getString("isRealName"));
        assertEquals("20", answer.positive.getString("age"));
    }

    @Test
    public void pagesAndExit() throws Exception {
        init();
        sdk.openUserCenter(activity);
        assertTrue(nextPage().startsWith(server.address + "/user"));
        sdk.openCustomerService(activity);
        assertTrue(nextPage().startsWith(server.address + "/service"));
        // No exit dialog is reported, and exit finishes the activity directly.
        assertFalse(sdk.hasExitGameDialog(activity));
        sdk.exit(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void h5InitAnswersTheInitDataThenRunsAWaitingLogin() throws Exception {
        Answer<JiuLiUser> login = new Answer<>();
        // Login comes before h5Init and is answered once h5Init's init finishes.
        sdk.login(activity, login);
        Answer<Bundle> answer = new Answer<>();
        sdk.h5Init(activity, answer);
        settle();
        // The init answer comes back as JSON text under initData.
        assertTrue(new JSONObject(answer.positive.getString("initData")).has("serviceUrl"));
        assertNotNull(login.positive);
    }

    @Test
    public void registeredChannelSdkGetsTheCallsAndLoginWaitsForItsInit() throws Exception {
        setMeta("JL_CHANNEL", "store");
        SdkDispatcher channel = new SdkDispatcher(app);
        // The class is named as a string, so the dispatcher builds the channel SDK itself;
        // channelSdk is read directly from this package.
        channel.registerChannel("store", StoreChannelSdk.class.getName());
        StoreChannelSdk store = (StoreChannelSdk) channel.channelSdk;
        Answer<JiuLiUser> login = new Answer<>();
        channel.login(activity, login);
        // As with the default SDK, login waits for init; here init answers synchronously, so no
        // settle is needed.
        assertNull(login.positive);
        channel.init(activity, new Answer<Void>());
        assertNotNull(login.positive);
        channel.logout(activity, null);
        channel.pay(activity, new JiuLiPay("game-1", "6", "Gems", "s1", "r1", "Hero"));
        channel.onResume(activity);
        channel.onStop(activity);
        // Every call went to the channel SDK in order and none reached SdkServer.
        assertEquals(Arrays.asList("init", "login", "logout", "pay game-1", "onResume", "onStop"), store.calls);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void onCreateStartsOneKeyLoginAndTheUiTaskShowsTheFloatView() {
        assertSame(activity, OneKeyLoginSdk.startedWith);
        // The float view appears without init or login.
        sdk.runOnUiThreadSafely(activity);
        assertNotNull(floatView());
    }
}
