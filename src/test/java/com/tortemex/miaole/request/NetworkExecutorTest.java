/*
 * Runs NetworkExecutor against the local SdkServer and checks what arrives. That covers the device
 * fields of a signed init request, refusal of data changed after signing, the hashed password, the
 * negative answer when the server is down, and tracker events. Answer holds the result: positive
 * as a JSON string, negative as a Bundle with code and msg.
 */
package com.tortemex.miaole.request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.tortemex.SdkTestBase;
import com.tortemex.miaole.device.HashUtil;
import com.tortemex.miaole.device.PasswordHasher;
import com.tortemex.miaole.report.EventReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;

public class NetworkExecutorTest extends SdkTestBase {

    @Test
    public void signedRequestCarriesTheDeviceDetails() throws Exception {
        // BRAND is a static final field, so it is set by reflection before the request reads it.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "TestBrand");
        // Sim operator 46000 must come out as operators "1", as checked below.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Answer<String> answer = new Answer<>();
        NetworkExecutor.execute(new InitRequest(activity), answer, false);
        settle();
        JSONObject sent = server.requests.get(0);
        assertEquals("init", sent.getString("act"));
        assertEquals("TestBrand", sent.getString("brand"));
        assertEquals("1", sent.getString("operators"));
        assertEquals("a1b2c3", sent.getString("androidid"));
        assertEquals("9", sent.getString("gameid"));
        // The server builds userCenterUrl from its own address, so this prefix shows the positive
        // answer is the server's init data.
        assertTrue(new JSONObject(answer.positive).getString("userCenterUrl").startsWith(server.address));
    }

    @Test
    public void valueChangedAfterSigningIsRefused() throws Exception {
        Answer<String> answer = new Answer<>();
        NetworkExecutor.execute(new InitRequest(activity) {
            @Override
            public Bundle buildBundle() {
                Bundle bundle = super.buildBundle();
                try {
                    // The data entry is rebuilt from rawRequest with gameid set to 10, in the same
                    // data= plus URL-encoded Base64 form. It is not signed again, so the server's
                    // sign check fails.
                    String raw = new JSONObject(bundle.getString("rawRequest")).put("gameid", "10").toString();
                    bundle.putString("data", "data=" + URLEncoder.encode(Base64.encodeToString(raw.getBytes("utf-8"), Base64.NO_WRAP), "utf-8"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return bundle;
            }
        }, answer, false);
        settle();
        assertEquals(1, answer.negative.getInt("code"));
        assertEquals("sign error", answer.negative.getString("msg"));
        // The server records a request only after its sign check passes, so the list stays empty.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void passwordIsSentHashedAndSigned() throws Exception {
        NetworkExecutor.execute(new InitRequest(activity) {
            @Override
            protected Params buildParams() {
                Params params = super.buildParams();
                // The plain password is added to the normal parameters. The server must see
                // PasswordHasher.hash of "secret" + SALT + "secret" instead.
                params.add("password", "secret");
                return params;
            }
        }, null, false);
        settle();
        assertEquals(PasswordHasher.hash("secret" + PasswordHasher.SALT + "secret"), server.requests.get(0).getString("password"));
    }

    @Test
    public void unreachableServerGivesOnNegative() throws Exception {
        // With the server stopped the call cannot connect. The negative answer carries code -1 and
        // positive stays null.
        server.stop();
        Answer<String> answer = new Answer<>();
        NetworkExecutor.execute(new InitRequest(activity), answer, false);
        settle();
        assertEquals(-1, answer.negative.getInt("code"));
        assertNull(answer.positive);
    }

    @Test
    public void trackerEventsPassTheSignCheck() throws Exception {
        // This is in seconds, like the event's time field, and the check below allows 60 seconds
        // of drift.
        long now = System.currentTimeMillis() / 1000;
        NetworkExecutor.execute(new EventReporter(activity, "init", "d1"));
        NetworkExecutor.execute(new EventReporter(activity, "pay", "d1", "NO7", "6", "s1", "r1", "hero"));
        settle();
        // The server keeps only events whose sign passed its check, so two entries mean both were
        // accepted.
        assertEquals(2, server.events.size());
        assertEquals("1", server.events.get(0).getString("first"));
        JSONObject pay = server.events.get(1);
        assertEquals("NO7", pay.getString("order_id"));
        assertEquals("6", pay.getString("money"));
        assertEquals("s1", pay.getString("server_id"));
        assertEquals("r1", pay.getString("player_id"));
        assertEquals("hero", pay.getString("player_name"));
        assertTrue(Math.abs(Long.parseLong(pay.getString("time")) - now) < 60);
        assertEquals(HashUtil.hash("ok" + pay.getString("time") + "REPORT_SIGN_KEY_PLACEHOLDER"), pay.getString("sign"));
    }
}
