/*
 * Checks what CrashReporter sends and shows for a crash by calling its private static handleCrash
 * directly and then settling, so the report request reaches the server's crashes list.
 */
package com.tortemex.clogic.in;

import static org.junit.Assert.*;

import com.tortemex.SdkTestBase;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.clogic.out.JiuLiUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * The main-looper guard cannot run under Robolectric, so each crash is handed to the guard's
 * handler directly.
 */
public class CrashReporterTest extends SdkTestBase {

    /**
     * Looked up by name and parameter type, so renaming handleCrash breaks this; a null receiver
     * works because the method is static, and what it throws arrives wrapped in
     * InvocationTargetException.
     */
    private void crash(Throwable th) throws Exception {
        Method handleCrash = CrashReporter.class.getDeclaredMethod("handleCrash", Throwable.class);
        handleCrash.setAccessible(true);
        handleCrash.invoke(null, th);
        settle();
    }

    @Test
    public void crashAfterLoginReachesTheServerWithUserDeviceAndBothTraces() throws Exception {
        JiuLiApplication.sdkDispatcher.onCreate(activity, null);
        JiuLiApplication.sdkDispatcher.setNeedRequirePermission(false);
        JiuLiApplication.sdkDispatcher.init(activity, new Answer<Void>());
        Answer<JiuLiUser> login = new Answer<>();
        JiuLiApplication.sdkDispatcher.login(activity, login);
        // One settle covers both init and the login queued behind it.
        settle();
        crash(new IllegalStateException("game broke", new ArithmeticException("root cause")));
        String report = server.crashes.get(0);
        assertTrue(report.contains("用户ID = " + login.positive.getUserId()));
        assertTrue(report.contains("账号名 = " + login.positive.getUserName()));
        assertTrue(report.contains("游戏ID = 9"));
        assertTrue(report.contains("手机型号 = "));
        assertTrue(report.contains("FINGERPRINT = "));
        assertTrue(report.contains("java.lang.IllegalStateException: game broke"));
        // The cause's trace is expected too, not just the outer exception.
        assertTrue(report.contains("java.lang.ArithmeticException: root cause"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void clipboardCrashShowsTheToastUnlessItIsAForegroundServiceOne() throws Exception {
        // A clipboard SecurityException that also mentions startForeground gives no toast; one
        // that does not shows the clipboard toast, and both are still reported.
        crash(new SecurityException("Service.startForeground() not allowed, ClipboardService"));
        assertNull(ShadowToast.getLatestToast());
        crash(new SecurityException("ClipboardService denied"));
        assertEquals("未能访问到剪切板服务", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.crashes.size());
    }
}
