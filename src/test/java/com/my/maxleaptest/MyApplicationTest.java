/*
 * Runs the application's DalvoMex setup again once the backend is running. It then waits for the
 * connection log line and checks that the area data resolves a code to its name.
 */
package com.my.maxleaptest;

import com.my.maxleaptest.util.AreaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import static com.my.maxleaptest.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startReachesTheSdkServerAndLoadsTheAreas() throws Exception {
        AppTestHelper.server();
        // The application started before this test made sure the stand-in runs: probe once more.
        MyApplication app = MyApplication.getInstance();
        Field initialized = MyApplication.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // The private initialized flag is cleared by reflection before the second initDalvoMex
        // call.
        initialized.set(app, false);
        // Clearing the log first means only a line written by this call can satisfy the wait.
        ShadowLog.clear();
        app.initDalvoMex();
        waitFor(() -> ShadowLog.getLogsForTag("DalvoMex").stream().anyMatch(item -> item.msg.equals("SDK 成功连接到你的云端应用！")));
        AreaManager areas = AreaManager.getInstance(app);
        assertEquals("广东省深圳市南山区", areas.getAreaName(areas.getAreaList(), "440305"));
    }
}
