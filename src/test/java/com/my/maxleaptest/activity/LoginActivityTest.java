/*
 * Exercises LoginActivity against the backend. It covers the form's first state, a good login that
 * stores the user and opens MainActivity, the local check on empty fields, the captcha that
 * appears after repeated wrong passwords, a stored session that skips the form, and the app's
 * reaction when the server rejects a session. setUp gives each test a freshly reset backend, and
 * asynchronous results are polled with the AppTestHelper waits.
 */
package com.my.maxleaptest.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dalvomex.MLInstallation;
import com.google.gson.Gson;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.AppTestHelper;
import com.my.maxleaptest.MyApplication;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.model.User;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.ShopServer;

import static android.os.Looper.getMainLooper;
import static com.my.maxleaptest.AppTestHelper.logIn;
import static com.my.maxleaptest.AppTestHelper.type;
import static com.my.maxleaptest.AppTestHelper.waitFor;
import static com.my.maxleaptest.AppTestHelper.waitForToast;
import static com.my.maxleaptest.AppTestHelper.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ShopServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestHelper.server();
        app = RuntimeEnvironment.getApplication();
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Waits for the captcha image to show a loaded picture other than old; returns it. */
    private static Drawable newCaptcha(ImageView image, Drawable old) throws Exception {
        waitFor(() -> {
            // Extra looper time on each pass lets the image loader's posted steps run. A
            // GlideDrawable means a loaded picture rather than an empty view.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            return image.getDrawable() instanceof GlideDrawable && image.getDrawable() != old;
        });
        return image.getDrawable();
    }

    @Test
    public void showsTheForm() {
        LoginActivity activity = open();
        assertEquals("示例应用", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.back).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phone).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.captcha_layout).getVisibility());
    }

    @Test
    public void logsInAndStoresTheUser() throws Exception {
        LoginActivity activity = open();
        logIn(activity, "13800000001", "admin123");
        assertEquals(MainActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        User user = AccountStore.getInstance().loadUser(app);
        // The stored token must be one the backend issued.
        assertTrue(server.hasSession(user.sessionToken));
        assertEquals("u1001", user.id);
        // The login sent this device's installation id, which the stand-in keeps with the session.
        assertEquals(MLInstallation.getCurrentInstallation().getInstallationId(), server.installationId(user.sessionToken));
    }

    @Test
    public void emptyFieldsSendNothing() throws Exception {
        LoginActivity activity = open();
        logIn(activity, "13800000001", "");
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        // An empty password is refused on the device with a toast and no screen change.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A login sent after it, and done, is the only request the app made.
        logIn(activity, "13800000001", "admin123");
        waitForStart(activity);
        // Lines starting with "--> " are the logging interceptor's outgoing-request lines, one per
        // request, so a count of 1 means the empty attempt sent nothing.
        assertEquals(1, ShadowLog.getLogsForTag("LoggingInterceptor").stream().filter(log -> log.msg.startsWith("--> ")).count());
    }

    @Test
    public void wrongPasswordsLeadToTheCaptcha() throws Exception {
        LoginActivity activity = open();
        for (int i = 0; i < 2; i++) {
            // Clearing toasts first makes waitForToast wait for this attempt's message instead of
            // matching the previous one.
            ShadowToast.reset();
            logIn(activity, "admin@shop.test", "wrong");
            waitForToast("账号或密码错误");
            assertEquals(View.GONE, activity.findViewById(R.id.captcha_layout).getVisibility());
        }
        logIn(activity, "admin@shop.test", "wrong");
        waitForToast("验证码错误");
        ImageView image = (ImageView) activity.findViewById(R.id.captcha_img);
        // Passing null as old accepts the first loaded picture.
        Drawable shown = newCaptcha(image, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.captcha_layout).getVisibility());
        // A tap on the image fetches another captcha.
        String first = server.latestCaptchaSecret();
        image.performClick();
        shown = newCaptcha(image, shown);
        // The tap must have made the backend issue a new secret.
        assertNotEquals(first, server.latestCaptchaSecret());
        // The right password alone is not enough any more.
        ShadowToast.reset();
        // With the captcha field empty, the correct password fails on the captcha check.
        type(activity, R.id.captcha_edit, "");
        logIn(activity, "admin@shop.test", "admin123");
        waitForToast("验证码错误");
        // The app holds the new secret once it shows that secret's picture: the user types its code.
        newCaptcha(image, shown);
        type(activity, R.id.captcha_edit, server.captchaCode(server.latestCaptchaSecret()));
        logIn(activity, "admin@shop.test", "admin123");
        assertEquals(MainActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
    }

    @Test
    public void storedSessionSkipsTheForm() {
        User user = new Gson().fromJson("{\"sessionToken\":\"stored-token\",\"id\":\"u1001\"}", User.class);
        AccountStore.getInstance().saveUser(app, user);
        LoginActivity activity = open();
        // No wait is needed: MainActivity is started during setup without any backend call being
        // awaited.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The form layout was never inflated, so the login button cannot be found.
        assertNull(activity.findViewById(R.id.login));
    }

    @Test
    public void unknownSessionSendsBackToLogin() throws Exception {
        User user = new Gson().fromJson("{\"sessionToken\":\"expired\",\"apiKey\":\"k\",\"appId\":\"a\"}", User.class);
        AccountStore.getInstance().saveUser(app, user);
        // Loads the stored credentials into the running app, so the next request carries the
        // rejected token.
        MyApplication.getInstance().loadUserCredentials();
        String[] failure = new String[1];
        ApiManager.getInstance().logout(new ApiManager.ResultCallback<ResultModel>() {
            public void onSuccess(ResultModel data) {
            }

            public void onFail(Throwable throwable) {
                failure[0] = throwable.getMessage();
            }
        });
        // The app clears the stored user once the server rejects the token.
        waitFor(() -> AccountStore.getInstance().loadUser(app) == null);
        Intent intent = waitForStart(app);
        assertEquals("账号已失效，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The app starts LoginActivity from the application context rather than an activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request still ends, and its caller reads the server's answer.
        waitFor(() -> failure[0] != null);
        // The failure message passed on to the original caller contains the server's error code.
        assertTrue(failure[0], failure[0].contains("90100"));
    }
}
