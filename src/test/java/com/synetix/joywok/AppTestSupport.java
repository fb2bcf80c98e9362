package com.synetix.joywok;

import android.os.Looper;

import com.synetix.joywok.http.JWDataHelper;

import org.junit.BeforeClass;

import java.util.concurrent.Callable;

import apistub.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the API stand-in: the server is up (in its seed's
 * state) before the app starts, and waitFor runs the main looper while the background work goes on.
 */
public abstract class AppTestSupport {

    protected static ApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = ApiServer.shared();
        api.reset();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Waits until the app's start-up loading (user, then contacts) is done. */
    public static void waitLoaded() throws Exception {
        final boolean[] loaded = {false};
        JWDataHelper.shareDataHelper().whenLoaded(new Runnable() {
            @Override
            public void run() {
                loaded[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded[0];
            }
        });
    }
}
