/*
 * Walks one game session through the SDK's public calls in the order a game makes them, printing
 * each outcome instead of asserting it. After every asynchronous call it settles the background
 * thread and main looper so the printed answer and SdkServer's records are in place; the ad and
 * logout calls at the end answer without settling.
 */
package com.tortemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.tortemex.clogic.in.SdkDispatcher;
import com.tortemex.clogic.out.IAdCallback;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.sdk.callback.JiuLiCallback;
import com.tortemex.sdk.entity.JiuLiError;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The example: a game's activity calling the SDK as a game does, against the stand-in server.
 * Run with: mvn -B test -Dtest=ExampleGame
 */
public class ExampleGame extends SdkTestBase {

    /**
     * Forwards lifecycle calls as a game would; setup() drives onCreate and onResume, so the
     * dispatcher sees this activity.
     */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            JiuLiApplication.sdkDispatcher.onCreate(this, savedInstanceState);
        }

        @Override
        protected void onResume() {
            super.onResume();
            JiuLiApplication.sdkDispatcher.onResume(this);
        }
    }

    /**
     * Overrides both answers to print, so the recording fields of Answer stay empty; a JiuLiUser
     * prints as its id and name, anything else through string concatenation.
     */
    private static <T> Answer<T> print(final String job) {
        return new Answer<T>() {
            @Override
            public void onPositive(T result) {
                System.out.println(job + " -> onPositive " + (result instanceof JiuLiUser
                        ? ((JiuLiUser) result).getUserId() + " " + ((JiuLiUser) result).getUserName() : result));
            }

            @Override
            public void onNegative(Bundle result) {
                System.out.println(job + " -> onNegative " + result);
            }
        };
    }

    @Test
    public void playTheGame() throws Exception {
        System.out.println("stand-in server at " + server.address);
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        SdkDispatcher sdk = JiuLiApplication.sdkDispatcher;
        // Permission requests are not switched off, so init also asks for phone state.
        sdk.init(game, ExampleGame.<Void>print("init"));
        settle();
        sdk.login(game, ExampleGame.<JiuLiUser>print("login"));
        settle();
        sdk.sendRole(game, new JiuLiRole("s1", "Server One", "r1", "Hero", "30", 1));
        settle();
        // roles holds what the server received, with the first report at index 0.
        System.out.println("sendRole -> server keeps role " + server.roles.get(0).getString("roleid"));
        sdk.pay(game, new JiuLiPay("game-order-1", "6", "60 gems", "s1", "r1", "Hero"));
        settle();
        // getNextStartedActivity removes the intent it returns, so this read and the later mini
        // game read each see their own page.
        System.out.println("pay -> order " + server.orders.get(0).getString("orderNo") + " "
                + server.orders.get(0).getString("status") + ", page " + shadowOf(game).getNextStartedActivity().getData());
        sdk.getRealNameInfo(game, ExampleGame.<Bundle>print("getRealNameInfo"));
        settle();
        // Both flags must be "1" under key 9, the game id the SDK reports, for the check to
        // succeed.
        server.miniGameStatus.put("9", "1");
        server.miniGameShow.put("9", "1");
        // false means no loading dialog for the mini game check.
        sdk.openMiniGame(game, new JiuLiRoleEntity("s1", "Server One", "r1", "Hero", "30", 1), false, new JiuLiCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                System.out.println("openMiniGame -> onSuccess");
            }

            @Override
            public void onFail(JiuLiError error) {
                System.out.println("openMiniGame -> onFail " + error.getMsg());
            }
        });
        settle();
        System.out.println("mini game page " + shadowOf(game).getNextStartedActivity().getData());
        sdk.setAdCallback2(new IAdCallback() {
            @Override
            public void onAdComplete(String posId) {
                System.out.println("playAd2 -> onAdComplete " + posId);
            }

            @Override
            public void onAdFail(String posId, String msg) {
                System.out.println("playAd2 -> onAdFail " + posId + " " + msg);
            }
        });
        // playAd2 answers through the ad callback at once, with no settling needed.
        sdk.playAd2(game, "reward-1");
        sdk.logout(game, ExampleGame.<Void>print("logout"));
        // Counted without settling after logout, so anything still queued is not included.
        System.out.println("tracker events: " + server.events.size());
    }
}
