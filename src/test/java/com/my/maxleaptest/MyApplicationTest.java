package com.my.maxleaptest;

import com.dalvomex.MLInstallation;
import com.my.maxleaptest.util.AreaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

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
        initialized.set(app, false);
        ShadowLog.clear();
        app.initDalvoMex();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DalvoMex")) {
                    if (item.msg.equals("SDK 成功连接到你的云端应用！")) {
                        return true;
                    }
                }
                return false;
            }
        });
        AreaManager areas = AreaManager.getInstance(app);
        assertEquals("广东省深圳市南山区", areas.getAreaName(areas.getAreaList(), "440305"));
    }

    @Test
    public void areaNamesFollowTheTable() {
        AreaManager areas = AreaManager.getInstance(RuntimeEnvironment.getApplication());
        // A municipality's city has the province's name and is not repeated.
        assertEquals("北京市东城区", areas.getAreaName(areas.getAreaList(), "110101"));
        assertEquals("浙江省宁波市海曙区", areas.getAreaName(areas.getAreaList(), "330203"));
        assertEquals("", areas.getAreaName(areas.getAreaList(), "999999"));
    }

    @Test
    public void installationIdIsMadeOnceAndKept() throws Exception {
        Field current = MLInstallation.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(null, null);
        String id = MLInstallation.getCurrentInstallation().getInstallationId();
        // As in a new process: the installation is read again from the SDK's preferences.
        current.set(null, null);
        assertEquals(id, MLInstallation.getCurrentInstallation().getInstallationId());
    }
}
