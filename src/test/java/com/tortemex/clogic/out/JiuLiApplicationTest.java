/*
 * Checks how JiuLiApplication starts. Under the manifest it runs with a non-channel dispatcher.
 * Marketing and CPS SDKs named in meta-data are started or only wrapped. The channel decides
 * whether attaching leaves a message on the main looper.
 */
package com.tortemex.clogic.out;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortemex.SdkTestBase;
import com.tortemex.clogic.in.TorteMex;

import org.junit.Test;

import standin.action.SWGDTActionSDK;
import standin.action.SWTouTiaoActionSDK;
import standin.cps.CpsSdk;

public class JiuLiApplicationTest extends SdkTestBase {

    @Test
    public void startsFromTheManifestWithTheDefaultSdk() {
        assertTrue(app instanceof JiuLiApplication);
        assertNotNull(JiuLiApplication.context);
        assertFalse(JiuLiApplication.sdkDispatcher.isChannelSdk);
        assertEquals(app.getPackageName(), JiuLiApplication.getProcessName(app));
    }

    @Test
    public void startsTheNamedMarketingAndCpsSdks() throws Exception {
        setMeta("SW_ADSDK_NAME", "SWTouTiaoActionSDK");
        setMeta("JL_CPS_SDK", "standin.cps.CpsSdk");
        JiuLiApplication started = new JiuLiApplication();
        started.attachBaseContext(app.getBaseContext());
        // Attaching can queue a main-looper message (see the channel test below), so it is dropped
        // before onCreate and cannot run alongside what onCreate posts.
        dropPendingMainMessages();
        started.onCreate();
        settle();
        // TouTiao's init gets the application itself. The CPS SDK sees the base context at attach
        // and the application at onCreate.
        assertSame(started, SWTouTiaoActionSDK.startedWith);
        assertSame(app.getBaseContext(), CpsSdk.attachedBase);
        assertSame(started, CpsSdk.created);
    }

    @Test
    public void gdtReporterIsMadeButNotStarted() throws Exception {
        setMeta("SW_ADSDK_NAME", "SWGDTActionSDK");
        JiuLiApplication started = new JiuLiApplication();
        started.attachBaseContext(app.getBaseContext());
        dropPendingMainMessages();
        started.onCreate();
        settle();
        // For GDT the reflective wrapper becomes commonAdApi, yet the GDT init is never reached.
        assertTrue(JiuLiApplication.commonAdApi instanceof com.tortemex.clogic.in.helper.marketad.SWGDTActionSDKReflect);
        assertNull(SWGDTActionSDK.startedWith);
    }

    @Test
    public void noCrashGuardForChannelAiwa() {
        setMeta("JL_CHANNEL", "aiwa");
        new JiuLiApplication().attachBaseContext(app.getBaseContext());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        setMeta("JL_CHANNEL", "jiuli");
        new JiuLiApplication().attachBaseContext(app.getBaseContext());
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        dropPendingMainMessages();
    }
}
