package com.my.maxleaptest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.LoginActivity;

import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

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
     * are dropped, so that they are made anew for this test's application; so is Glide's, whose
     * image loads cut off by the end of an earlier test would hold up later loads of the same image.
     */
    public static ShopServer server() throws Exception {
        ShopServer server = ShopServer.start();
        server.reset();
        clearStatic(ApiManager.class, "instance");
        clearStatic(MessageUtils.class, "toast");
        clearStatic(Glide.class, "glide");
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

    /**
     * Logs in through the login screen with the seeded shop owner; returns the intent it started.
     */
    public static Intent logIn() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("admin123");
        login.findViewById(R.id.login).performClick();
        return waitForStart(login);
    }

    /**
     * Waits for the activity to start another one; returns the intent.
     */
    public static Intent waitForStart(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Runs the main looper until the latest toast reads text.
     */
    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
