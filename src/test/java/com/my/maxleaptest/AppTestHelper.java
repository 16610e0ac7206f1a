/*
 * Runs the app under Robolectric against a local shop backend. server() starts and reseeds the
 * backend and resets the app's static singletons. The wait helpers idle the main looper again and
 * again while network threads answer, until a condition holds or ten seconds pass. The user-action
 * helpers (logging in, searching, reading list rows, turning pickers) act on real views and rely
 * on those waits for their results. Call server() at the start of each test, before any helper
 * that makes the app call the backend.
 */
package com.my.maxleaptest;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.LoginActivity;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.model.Level;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.MessageUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend stand-in, waiting for the app's network callbacks on the main looper, and
 * what a user does on several screens (log in, search, read list rows, turn a picker's wheels).
 */
public class AppTestHelper {

    /**
     * The running backend stand-in with its seed data. The app's singletons kept in static fields
     * are dropped, so that they are made anew for this test's application; so is Glide's, whose
     * image loads cut off by the end of an earlier test would hold up later loads of the same image.
     */
    public static ShopServer server() throws Exception {
        ShopServer server = ShopServer.start();
        // reset restores the seed data, so rows and sessions written by an earlier test in the
        // same run are gone.
        server.reset();
        clearStatic(ApiManager.class, "instance");
        clearStatic(MessageUtils.class, "toast");
        clearStatic(Glide.class, "glide");
        return server;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only a field declared on that exact class, and set(null, ...)
        // works only because these fields are static.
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
            // Each pass runs the main looper's pending work first, so callbacks posted from
            // network threads are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met on the last pass
            // still counts.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Pauses the test thread briefly so that network and worker threads can make progress
            // between passes.
            Thread.sleep(20);
        }
    }

    /**
     * Sends one more request and waits for its answer, so that the requests the app sent before it
     * have been handled by the backend stand-in.
     */
    public static void waitForBackend() throws Exception {
        boolean[] answered = new boolean[1];
        // A failure also counts as an answer, so a backend error ends the wait instead of turning
        // into a timeout. The one-element array lets the callback set a value the lambda can read.
        ApiManager.getInstance().getLevels(0, 1, new ApiManager.ResultCallback<ResultModel<Level>>() {
            public void onSuccess(ResultModel<Level> result) {
                answered[0] = true;
            }

            public void onFail(Throwable throwable) {
                answered[0] = true;
            }
        });
        waitFor(() -> answered[0]);
    }

    /**
     * Logs in through the login screen with the seeded shop owner; returns the intent it started.
     */
    public static Intent logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13800000001", "admin123");
        return waitForStart(login);
    }

    /** Types the phone and password into the login screen and taps 登录. */
    public static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
    }

    /**
     * Logs in and opens the main screen with the intent the login started.
     */
    public static MainActivity openMain() throws Exception {
        return Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
    }

    /**
     * Waits for the activity (or the application) to start one; returns the intent.
     */
    public static Intent waitForStart(ContextWrapper context) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // is returned only once. The assignment inside the lambda keeps the intent that was found
        // for the return.
        waitFor(() -> (started[0] = shadowOf(context).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Runs the main looper until the latest toast reads text.
     */
    public static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Draws the screen's window frame by frame for half a second, as a device shows it, so that a
     * pager's move to another page runs to its end.
     */
    public static void settle(Activity screen) {
        View window = screen.getWindow().getDecorView();
        // One bitmap the size of the decor view is reused for every frame. Bitmap.createBitmap
        // rejects a width or height of 0, so the window must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Ten passes of 50 ms make the half second. Drawing each frame runs the views'
        // computeScroll, which is what advances a scroll animation.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(canvas);
        }
    }

    /** Types text into the screen's input field id. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Taps the search icon of the screen, types text into the search popup it opens and submits.
     */
    public static void search(Activity screen, int icon, String text) {
        screen.findViewById(icon).performClick();
        // Takes the application's most recently shown popup, so the icon's click has to open the
        // popup before performClick returns.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.popup_search_text)).setText(text);
        popup.findViewById(R.id.popup_search_button).performClick();
    }

    /** How many rows a pull-to-refresh list shows. */
    public static int rows(PullToRefreshListView list) {
        // The refreshable list wraps its adapter in a HeaderViewListAdapter for the pull header,
        // and the wrapped adapter's count covers the data rows only.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    public static void waitForRows(PullToRefreshListView list, int n) throws Exception {
        waitFor(() -> rows(list) == n);
    }

    /** Row i of a pull-to-refresh list (position i + 1, after the pull header). */
    public static View row(PullToRefreshListView list, int i) {
        ListView rows = list.getRefreshableView();
        // getView with a null convertView builds a new view on each call, so the view returned is
        // not the one on screen.
        return rows.getAdapter().getView(i + 1, null, rows);
    }

    /** The item of row i of a pull-to-refresh list. */
    public static Object item(PullToRefreshListView list, int i) {
        return list.getRefreshableView().getAdapter().getItem(i + 1);
    }

    /**
     * Turns the wheels of the open picker to values, in order, a step at a time as a user does (so
     * each wheel tells the picker it turned), and taps 确定.
     */
    public static void pick(int... values) {
        // Idles first so that a dialog posted by the last action is showing before its views are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = new ArrayList<>();
        // collect lists views depth-first, parent before children, so values go to the pickers in
        // that tree order. Having fewer values than pickers throws ArrayIndexOutOfBoundsException.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        int i = 0;
        for (View view : views) {
            if (view instanceof NumberPicker) {
                turn((NumberPicker) view, values[i++]);
            }
        }
        for (View view : views) {
            // Clicks every button labelled 确定 in the dialog, only after all wheels are set.
            if (view instanceof Button && "确定".equals(((Button) view).getText().toString())) {
                view.performClick();
            }
        }
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        // The instanceof check in the loop condition ends the loop at once for plain views, so
        // they add only themselves.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Steps the wheel with the arrow keys, letting each step's scroll run out, until it shows value. */
    private static void turn(NumberPicker wheel, int value) {
        for (int steps = 0; wheel.getValue() != value; steps++) {
            // The limit of 400 steps stops a wheel that never shows the value, for example one
            // whose range leaves it out.
            if (steps > 400) {
                throw new AssertionError("the wheel does not reach " + value);
            }
            // DPAD_DOWN moves a NumberPicker to its next value and DPAD_UP to its previous one, so
            // the key is chosen by comparing with the target.
            int key = wheel.getValue() < value ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
            wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            // 400 ms lets the step's scroll animation finish, and computeScroll then applies it so
            // that getValue reflects the step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            wheel.computeScroll();
        }
    }
}
