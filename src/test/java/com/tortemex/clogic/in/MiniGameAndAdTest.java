/*
 * Exercises openMiniGame and the second ad callback after an initialised session, collecting
 * callback outcomes as text in results so a whole sequence can be compared in one assertion. The
 * mini game flags live on SdkServer under game id 9.
 */
package com.tortemex.clogic.in;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;

import com.tortemex.SdkTestBase;
import com.tortemex.clogic.out.IAdCallback;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.sdk.callback.JiuLiCallback;
import com.tortemex.sdk.entity.JiuLiError;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class MiniGameAndAdTest extends SdkTestBase {
    /**
     * Same ids every test, so the page query can be checked against s1 and r1.
     */
    private final JiuLiRoleEntity role = new JiuLiRoleEntity("s1", "Server One", "r1", "Hero", "30", 1);
    private final List<String> results = new ArrayList<>();
    private SdkDispatcher sdk;

    private final JiuLiCallback<Bundle> callback = new JiuLiCallback<Bundle>() {
        @Override
        public void onSuccess(Bundle result) {
            results.add("success");
        }

        @Override
        public void onFail(JiuLiError error) {
            results.add("fail " + error.getMsg());
        }
    };

    @Before
    public void initGame() throws Exception {
        sdk = JiuLiApplication.sdkDispatcher;
        sdk.onCreate(activity, null);
        sdk.setNeedRequirePermission(false);
        sdk.init(activity, new Answer<Void>());
        // No permission dialog is requested, and settling leaves init data in place, which the
        // launcher needs to build the page.
        settle();
    }

    @Test
    public void miniGameOpensOnceUntilTheNextLogin() throws Exception {
        server.miniGameStatus.put("9", "1");
        server.miniGameShow.put("9", "1");
        sdk.openMiniGame(activity, role, true, callback);
        // The dialog is built synchronously because showLoading is true, before any network work.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle();
        // The main-thread answer dismisses it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[success]", results.toString());
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        assertTrue(page.toString().startsWith(server.address + "/minigame"));
        assertEquals("s1", page.getQueryParameter("serverid"));
        assertEquals("r1", page.getQueryParameter("roleid"));

        // A second open within the same login gets no callback at all, so results stays at one.
        sdk.openMiniGame(activity, role, false, callback);
        settle();
        assertEquals(1, results.size());
        // The login is not settled separately; it queues ahead of the next check on the single
        // background thread.
        sdk.login(activity, new Answer<>());
        sdk.openMiniGame(activity, role, false, callback);
        settle();
        assertEquals(2, results.size());
    }

    @Test
    public void miniGameOffFailsAndOpensNothing() throws Exception {
        sdk.openMiniGame(activity, role, false, callback);
        settle();
        // Flags left unset give the message ending in 3; an unreachable server gives the one
        // ending in 2.
        assertEquals("[fail 不开启小游戏3]", results.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void miniGameFailsWhenTheServerIsUnreachable() throws Exception {
        server.stop();
        sdk.openMiniGame(activity, role, false, callback);
        settle();
        assertEquals("[fail 不开启小游戏2]", results.toString());
    }

    @Test
    public void adCallbackHearsEachPositionsResult() {
        sdk.setAdCallback2(new IAdCallback() {
            @Override
            public void onAdComplete(String posId) {
                results.add("complete " + posId);
            }

            @Override
            public void onAdFail(String posId, String msg) {
                results.add("fail " + posId);
            }
        });
        // playAd2 answers synchronously, so no settle is needed; an empty position id fails.
        sdk.playAd2(activity, "reward-1");
        sdk.playAd2(activity, "banner-2");
        sdk.playAd2(activity, "");
        assertEquals("[complete reward-1, complete banner-2, fail ]", results.toString());
    }
}
