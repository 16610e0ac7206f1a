/*
 * Checks the DalvoMex analytics and file statistics against what the backend records. Each
 * analytics test logs in and drives MainActivity through its lifecycle with an ActivityController.
 * It then polls the analyticsSessions and analyticsPages collections through nextSession and pages
 * until the expected events arrive. expireSession rewrites the stored end time of the last
 * session, so the next resume counts as a return after a long absence.
 */
package com.my.maxleaptest;

import android.support.v4.util.Pair;

import com.dalvomex.MLCallback;
import com.dalvomex.MLFileManager;
import com.dalvomex.exception.MLException;
import com.google.gson.JsonObject;
import com.my.maxleaptest.activity.MainActivity;
import com.my.maxleaptest.activity.drawer.PushLogActivity;
import com.my.maxleaptest.model.UploadPhoto;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.ShopServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static com.my.maxleaptest.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DalvoMexTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestHelper.server();
    }

    /** Logs in; the main screen the login started, not yet created. */
    private static ActivityController<MainActivity> main() throws Exception {
        // The intent the login started becomes MainActivity's intent. Callers run setup, pause and
        // resume themselves.
        return Robolectric.buildActivity(MainActivity.class, AppTestHelper.logIn());
    }

    /** How many page events of sessionId hold MainActivity in slot ("pageStart" or "pageEnd"), with or without a page in the other slot. */
    private int pages(String sessionId, String slot, boolean other) {
        int n = 0;
        for (JsonObject e : server.all("analyticsPages")) {
            // For example, slot "pageEnd" with other false counts events whose pageEnd names
            // MainActivity and that have no pageStart: a leave not paired with a next page.
            if (sessionId.equals(e.get("sessionId").getAsString()) && e.has(slot)
                    && e.getAsJsonObject(slot).get("pageName").getAsString().equals(MainActivity.class.getName())
                    && e.has(slot.equals("pageStart") ? "pageEnd" : "pageStart") == other) {
                n++;
            }
        }
        return n;
    }

    /** Waits for the session event of the latest resume to have an id other than not; returns that id. */
    private String nextSession(String not) throws Exception {
        String[] id = new String[1];
        waitFor(() -> {
            JsonObject last = null;
            for (JsonObject e : server.all("analyticsSessions")) {
                // ">=" lets a later entry with the same startTime win, so ties go to the one
                // listed last.
                if (last == null || e.get("startTime").getAsLong() >= last.get("startTime").getAsLong()) {
                    last = e;
                }
            }
            id[0] = last == null ? null : last.get("sessionId").getAsString();
            // With not null, any id ends the wait. Otherwise the wait lasts until a session other
            // than not is the latest.
            return id[0] != null && !id[0].equals(not);
        });
        return id[0];
    }

    private void waitForPages(String sessionId, String slot, boolean other) throws Exception {
        waitFor(() -> pages(sessionId, slot, other) > 0);
    }

    @Test
    public void activitiesAreTrackedAndALongAbsenceStartsANewSession() throws Exception {
        ActivityController<MainActivity> main = main();
        main.setup().pause();
        String first = nextSession(null);
        // The pause leaves MainActivity, and since nothing opens after it, the leave is reported
        // unpaired.
        waitForPages(first, "pageEnd", false);
        expireSession();
        main.resume().pause();
        String second = nextSession(first);
        // The page left before the absence is reported in the old session, the return in the new one.
        waitForPages(first, "pageStart", false);
        waitForPages(second, "pageEnd", false);
    }

    @Test
    public void aPagePairedWithTheNextIsNotReportedAgainWhenTheSessionExpires() throws Exception {
        ActivityController<MainActivity> main = main();
        main.setup().pause();
        String first = nextSession(null);
        // The push log opens in the main screen's place, and the main screen comes back after a long absence.
        Robolectric.buildActivity(PushLogActivity.class).setup();
        // Opening PushLogActivity next pairs MainActivity's leave with its start in one event of
        // the first session.
        waitForPages(first, "pageStart", true);
        expireSession();
        main.resume().pause();
        waitForPages(nextSession(first), "pageEnd", false);
        // Checked only after the new session's events have arrived, so a second report of the
        // paired leave would have had time to reach the backend.
        assertEquals(0, pages(first, "pageStart", false));
    }

    /** Away longer than sessionContinueTime: the last pause is dated a minute back. */
    private static void expireSession() {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the resume that follows already
        // reads the old end time.
        RuntimeEnvironment.getApplication().getSharedPreferences("dalvomex_" + AppConstants.appId, 0).edit()
                .putLong("session_end_time", System.currentTimeMillis() - 60000).commit();
    }

    @Test
    public void aShortPauseKeepsTheSessionAndPairsTheLeftPageWithTheNext() throws Exception {
        main().setup().pause().resume().pause();
        String session = nextSession(null);
        waitForPages(session, "pageEnd", true);
        // Two session events under one id show that the resume after a short pause continued the
        // session.
        waitFor(() -> server.all("analyticsSessions").stream().filter(e -> e.get("sessionId").getAsString().equals(session)).count() == 2);
    }

    @Test
    public void fileStatisticsCountTheUploadedFiles() throws Exception {
        AppTestHelper.logIn();
        int[] uploaded = new int[1];
        // The contents "png-1" and "png-22" are 5 and 6 bytes long, the sizes the final sum
        // counts.
        for (String content : new String[]{"png-1", "png-22"}) {
            ApiManager.getInstance().uploadFile(content + ".png", RequestBody.create(MediaType.parse("image/*"), content),
                    new ApiManager.ResultCallback<UploadPhoto>() {
                        public void onSuccess(UploadPhoto data) {
                            uploaded[0]++;
                        }

                        public void onFail(Throwable throwable) {
                        }
                    });
        }
        waitFor(() -> uploaded[0] == 2);
        Object[] result = new Object[2];
        MLFileManager.getStatsInBackground(new MLCallback<Pair<Integer, Long>>() {
            public void done(Pair<Integer, Long> value, MLException e) {
                result[0] = value;
                result[1] = e;
            }
        });
        // Either slot being set ends the wait, so a failure is caught by assertNull rather than by
        // a timeout.
        waitFor(() -> result[0] != null || result[1] != null);
        assertNull(result[1]);
        // The four seeded pictures (214, 135, 136 and 136 bytes) and the two uploads (5 and 6 bytes).
        assertEquals(Integer.valueOf(6), ((Pair<Integer, Long>) result[0]).first);
        assertEquals(Long.valueOf(632), ((Pair<Integer, Long>) result[0]).second);
    }
}
