/*
 * Tests which activity the app's push receiver starts for the data extra of a push broadcast. push
 * sends the broadcast, runs the main looper and returns the intent the app started. The cases are
 * a named screen, a URI, which wins over the screen, and three inputs that all fall back to the
 * login screen.
 */
package com.my.maxleaptest.util;

import android.app.Application;
import android.content.Intent;

import com.my.maxleaptest.activity.LoginActivity;
import com.my.maxleaptest.activity.drawer.PushLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {

    /** Sends the SDK's push broadcast with the given data extra; returns the intent it started. */
    private static Intent push(String data) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.dalvomex.push.intent.RECEIVE").putExtra("data", data));
        // Running the main looper makes sure the receiver has handled the broadcast before the
        // started intent is read.
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushOpensTheScreenItNames() {
        String data = "{\"activity\":\"" + PushLogActivity.class.getName() + "\"}";
        Intent intent = push(data);
        assertEquals(PushLogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(data, intent.getStringExtra("data"));
    }

    @Test
    public void aPushWithAUriViewsItAndOneWithoutAScreenOpensTheLauncher() {
        // When the data names both a uri and a screen, the uri wins: an ACTION_VIEW intent
        // carrying it is started.
        Intent intent = push("{\"uri\":\"http://shop.test/orders\",\"activity\":\"" + PushLogActivity.class.getName() + "\"}");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://shop.test/orders", intent.getDataString());
        // An unknown class, text that is not JSON and a missing extra all end in the login screen.
        for (String data : new String[]{"{\"activity\":\"com.my.maxleaptest.NoSuchScreen\"}", "not json", null}) {
            assertEquals(LoginActivity.class.getName(), push(data).getComponent().getClassName());
        }
    }
}
