package com.my.maxleaptest;

import android.os.Looper;

import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend stand-in, and waiting for the app's network callbacks on the main looper.
 */
public class AppTestHelper {

    /**
     * The running backend stand-in with its seed data. The app's singletons kept in static fields
     * are dropped, so that they are made anew for this test's application.
     */
    public static ShopServer server() throws Exception {
        ShopServer server = ShopServer.start();
        server.reset();
        clearStatic(ApiManager.class, "instance");
        clearStatic(MessageUtils.class, "toast");
        return server;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper until done holds (10 s at most).
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
