/*
 * Gives every Robolectric test a clean SDK environment: pending main-thread messages dropped, a
 * new TaskExecutor, a new SdkServer whose address the SDK is told to use, and a resumed plain
 * activity.
 */
package com.tortemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.device.TaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.SdkServer;

/**
 * Robolectric has started JiuLiApplication from the manifest; each test gets a fresh stand-in
 * server that JL_SERVER points at, a fresh TaskExecutor and a plain game activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected SdkServer server;
    protected Activity activity;

    @Before
    public void startSdk() throws Exception {
        // Done first so the guard message is gone before building the activity idles the looper.
        dropPendingMainMessages();
        // Nulling the singleton by field name makes the next getInstance build a fresh executor
        // with no init data, user or mdid flag; renaming the field breaks this.
        Field instance = TaskExecutor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        server = new SdkServer();
        // Set before any request, since post reads JL_SERVER on each call and sends the request to
        // this server.
        setMeta("JL_SERVER", server.address);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * JiuLiApplication.attachBaseContext posts the crash guard, whose Looper.loop() would block
     * Robolectric's paused main looper at the first idle for ever; the guard cannot run here, so
     * its pending message is dropped before anything idles.
     */
    protected static void dropPendingMainMessages() {
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
    }

    protected void setMeta(String key, String value) {
        // Edits the installed package's meta-data in place, so values read after this call see the
        // change.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Waits until the background executor and the main looper have nothing left to run. */
    protected static void settle() throws InterruptedException {
        // Each round queues a marker on the single background thread, which runs after all earlier
        // tasks, then drains the main looper; six rounds cover main-thread callbacks that queue
        // more background work, such as a login waiting on init.
        for (int i = 0; i < 6; i++) {
            CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.getInstance().execute(done::countDown);
            // The await result is ignored, so after 20 seconds the round continues regardless.
            done.await(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Records what a callback was told. */
    public static class Answer<T> implements ICallback<T> {
        public T positive;
        public Bundle negative;
        /**
         * Counts both kinds of answer, so tests can check a callback fired exactly once.
         */
        public int calls;

        @Override
        public void onPositive(T result) {
            positive = result;
            calls++;
        }

        @Override
        public void onNegative(Bundle result) {
            negative = result;
            calls++;
        }
    }
}
