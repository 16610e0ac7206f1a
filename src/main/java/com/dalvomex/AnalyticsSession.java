/*
 * Tracks one analytics session and the pages viewed in it. Activity resume and pause calls, plus
 * page start and end calls, become JSON events that are queued with AnalyticsEvent and sent
 * through the dispatcher. onResume starts the timer and rolls over to a new session when the
 * persisted pause time is too old. onPause saves that time and sends the session event. endPage
 * parks the ended page in pendingPage, where the next startPage reports it as a transition or
 * startNewSession reports it before the id changes. The static installationId is shared with the
 * nested event builders.
 */
package com.dalvomex;

import android.app.Activity;
import android.content.Context;

import com.dalvomex.utils.MLUtils;
import com.dalvomex.utils.ManifestInfo;
import com.dalvomex.utils.PreferencesUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AnalyticsSession {


    private static final String TAG = "ML[AnalyticsSession]";

    /**
     * Holds one page's name, generated id and start and end times, and builds page start, end and
     * transition events through the one builder shared by all instances.
     */
    static class PageEvent {

        public final static EventBuilder builder = new EventBuilder();

        private String pageName;
        private long startTime;
        private long endTime;
        private String pageId;

        public PageEvent(String name, long time) {
            initPage(name, time);
        }

        public static JSONObject buildPageStartEvent(Context context, String sessionId, PageEvent pageStart, Boolean appVersionChanged, Boolean isLaunch) {
            // A start event gets a fresh UUID as its id and passes the page in the start slot,
            // with null as the end.
            Map<String, Object> event = builder.build(MLUtils.getUUID(), context, pageStart.getStartTime(), appVersionChanged, isLaunch, pageStart, null, sessionId, installationId);
            return new JSONObject(event);
        }

        private void initPage(String name, long time) {
            pageName = name;
            startTime = time;
            // Each page gets a new UUID when created, and the end and transition events reuse it
            // as their event id.
            pageId = MLUtils.getUUID();
            endTime = 0;
        }


        public static JSONObject buildPageEndEvent(Context context, String sessionId, PageEvent pageEnd, Boolean appVersionChanged, Boolean isLaunch) {
            // The end event reuses the page id and passes the page only in the end slot.
            Map<String, Object> event = builder.build(pageEnd.getPageId(), context, pageEnd.getStartTime(), appVersionChanged, isLaunch, null, pageEnd, sessionId, installationId);
            return new JSONObject(event);
        }

        public String getPageName() {
            return pageName;
        }

        public void recordTime(long time) {
            // While the start is 0, a call fills the start; otherwise it sets the end. A page made
            // at 2000 and then given 5000 gets end 5000.
            if (startTime == 0) {
                startTime = time;
            } else {
                endTime = time;
            }
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public JSONObject buildPageTransitionEvent(Context context, String sessionId, PageEvent pageStart, Boolean appVersionChanged, Boolean isLaunch) {
            // The transition event carries this page's id and start time, with pageStart in the
            // start slot and this page in the end slot.
            Map<String, Object> event = builder.build(getPageId(), context, getStartTime(), appVersionChanged, isLaunch, pageStart, this, sessionId, installationId);
            return new JSONObject(event);
        }

        // 时长最小为 0
        public long getDuration() {
            // Example: a page with start 2000 that never got an end time gives 0 - 2000 = -2000,
            // which is reported as 0.
            long duration = getEndTime() - getStartTime();
            return duration <= 0 ? 0 : duration;
        }

        public String getPageId() {
            return pageId;
        }

    }

    // Records the start and end times of the session.
    static class SessionTimer {

        private long startTime;
        private long endTime;

        public JSONObject buildSessionEvent(SessionData data, Context context, Boolean appVersionChanged, Boolean isLaunch, String sessionId) {
            // The session event takes a fresh UUID and the timer's current start time and clamped
            // duration, so it covers only the span since the latest setStartTime.
            Map<String, Object> event = data.build(MLUtils.getUUID(), context, getStartTime(), getDuration(), appVersionChanged, isLaunch, sessionId, installationId);
            return new JSONObject(event);
        }

        /**
         * After a reset the duration reads 0 until both times are set again.
         */
        public void reset() {
            startTime = 0;
            endTime = 0;
        }

        public void setStartTime(long time) {
            startTime = time;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setEndTime(long time) {
            endTime = time;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getDuration() {
            long duration = getEndTime() - getStartTime();
            return duration <= 0 ? 0 : duration;
        }
    }

    /**
     * Guards only reads and writes of sessionId.
     */
    private final Object lock = new Object();
    private String sessionId;
    private SessionData sessionData;
    private Context context;
    private PageEvent pendingPage;
    private PageEvent currentPage;
    /**
     * A value of 0 means not started yet. The first onResume fills it, and startNewSession sets it
     * directly.
     */
    private long sessionStartTime;
    /**
     * Time of the latest pause, persisted under "session_end_time".
     */
    private long endTime;
    private Activity currentActivity;
    /**
     * For both flags, null means not yet known for this session. onResume fills them, and
     * startNewSession clears them.
     */
    private Boolean isLaunch;
    private Boolean appVersionChanged;
    private SessionTimer timer;
    /**
     * Static and set by each constructor, so the nested builders can read it when building events.
     */
    private static String installationId;

    public AnalyticsSession() {
        MLLog.d(TAG, "Start a new session.");

        isLaunch = null;
        appVersionChanged = null;

        synchronized (lock) {
            sessionId = MLUtils.getUUID();
        }
        sessionData = new SessionData();
        context = DalvoMex.getApplicationContext();
        sessionStartTime = 0;
        currentActivity = null;
        timer = new SessionTimer();
        installationId = MLInstallation.getCurrentInstallationId();
        // The constructor passes true here, while startNewSession passes false.
        DalvoMex.sessionListener.onSessionStart(true);
    }

    private void checkAppVersion(Context context) {
        String preVersion = PreferencesUtils.getString(context, DalvoMex.getPreferencesName(), "analytics_appVersion", null);
        String currentVersion = ManifestInfo.getAppVersion(context);
        // A missing stored version counts as changed, because equals(null) is false. A matching
        // version leaves appVersionChanged null, so the check runs again on the next onResume.
        if (!currentVersion.equals(preVersion)) {
            appVersionChanged = true;

            // 版本号更新
            PreferencesUtils.putString(context, DalvoMex.getPreferencesName(), "analytics_appVersion", currentVersion);
        }
    }

    private void sendPageEnd(PageEvent pageEnd) {
        // Page end events carry the session's launch and version flags, while start and transition
        // events pass false for both.
        JSONObject event = buildPageEvent(null, pageEnd, appVersionChanged, isLaunch);
        AnalyticsEvent.addPageEvent(event);
        DalvoMex.eventDispatcher.dispatch();
    }

    private void sendPageTransition(PageEvent pageStart, PageEvent pageEnd) {
        final JSONObject jsonObject = buildPageEvent(pageStart, pageEnd, false, false);
        AnalyticsEvent.addPageEvent(jsonObject);
        DalvoMex.eventDispatcher.dispatch();
    }

    private void sendSessionEvent(boolean isForce) throws JSONException {
        JSONObject jsonObject = timer.buildSessionEvent(sessionData, context, appVersionChanged, isLaunch, sessionId);
        AnalyticsEvent.addSessionEvent(jsonObject);
        // Without isForce the event only waits in the queue until some later dispatch.
        if (isForce) {
            DalvoMex.eventDispatcher.dispatch();
        }
    }

    private void sendPageStart(PageEvent pageStart) {
        JSONObject event = buildPageEvent(pageStart, null, false, false);
        AnalyticsEvent.addPageEvent(event);
        DalvoMex.eventDispatcher.dispatch();
    }

    private boolean isSessionExpired(long now) {
        Context context = DalvoMex.getApplicationContext();
        final long sessionEndTime = PreferencesUtils.getLong(context, DalvoMex.getPreferencesName(), "session_end_time", 0);
        // A stored 0 means no pause has been saved since the last reset, so the session never
        // expires. With sessionContinueTime 30000, a pause saved at 100000 and a resume at 140000
        // give 40000 > 30000, so the session is expired.
        return sessionEndTime != 0 && (now - sessionEndTime) > DalvoMex.config.sessionContinueTime;
    }

    private void saveSessionEndTime() {
        Context context = DalvoMex.getApplicationContext();
        PreferencesUtils.putLong(context, DalvoMex.getPreferencesName(), "session_end_time", endTime);
    }

    private void checkSessionTimeout(long now) {
        if (isSessionExpired(now)) {
            startNewSession(now);
        }
    }

    /*
     * Try to send session event. Normally case, it succeeds to create the session event,
     * and then be to dispatch.
     */
    private void trySendSessionEvent() {
        try {
            // Every session event sent from a pause is dispatched at once.
            sendSessionEvent(true);
        } catch (JSONException e) {
            MLLog.e(TAG, e);
        }
    }


    String getSessionId() {
        synchronized (lock) {
            return sessionId;
        }
    }

    JSONObject buildPageEvent(PageEvent pageStart, PageEvent pageEnd, Boolean appVersionChanged, Boolean isLaunch) {
        // A null start builds an end event. A start alone builds a start event. Both together
        // build a transition on pageEnd.
        if (pageStart == null) {
            return PageEvent.buildPageEndEvent(context, sessionId, pageEnd, appVersionChanged, isLaunch);
        } else {
            // pageEnd maybe null value.
            if (pageEnd == null) {
                return PageEvent.buildPageStartEvent(context, sessionId, pageStart, appVersionChanged, isLaunch);
            } else {
                return pageEnd.buildPageTransitionEvent(context, sessionId, pageStart, appVersionChanged, isLaunch);
            }
        }
    }

    void startNewSession(long start) {
        MLLog.d(TAG, "Start a new session.");

        // The pending page is reported before sessionId is replaced, so its event keeps the old
        // session id.
        if (pendingPage != null) {
            sendPageStart(pendingPage);
        }

        synchronized (lock) {
            sessionId = MLUtils.getUUID();
        }
        sessionData = new SessionData();
        isLaunch = null;
        appVersionChanged = null;
        sessionStartTime = start;
        timer.reset();
        // The reported pending page becomes the current page of the new session.
        if (pendingPage != null) {
            currentPage = pendingPage;
            pendingPage = null;
        }

        // Reset.
        Context context = DalvoMex.getApplicationContext();
        // Clearing the persisted end time makes isSessionExpired return false until the next
        // onPause saves a new one.
        PreferencesUtils.putLong(context, DalvoMex.getPreferencesName(), "session_end_time", 0);

        DalvoMex.sessionListener.onSessionStart(false);
    }

    void onPause(Activity activity) {
        // Only the activity given to the latest onResume may pause; a mismatch logs and changes
        // nothing.
        if (currentActivity != activity) {
            MLLog.e(TAG, "Please call onResume() before calling onPause().");
            return;
        }
        currentActivity = null;

        final long now = System.currentTimeMillis();
        timer.setEndTime(now);
        // For save session end time
        this.endTime = now;
        // The pausing activity becomes the context used to build the session event.
        this.context = activity;
        // The pause time is persisted before the send, so a later resume can judge expiry even if
        // building the event throws.
        saveSessionEndTime();
        trySendSessionEvent();
    }

    void onResume(Activity activity, boolean isLaunch) {
        currentActivity = activity;
        final long now = System.currentTimeMillis();
        // The timeout check runs before the timer start is set, so a rolled-over session's reset
        // timer then gets this resume time.
        checkSessionTimeout(now);

        timer.setStartTime(now);
        if (sessionStartTime == 0) {
            sessionStartTime = now;
        }

        // The launch flag keeps the value from the first resume of the session.
        if (this.isLaunch == null) {
            this.isLaunch = isLaunch;
        }

        if (appVersionChanged == null) {
            checkAppVersion(activity);
        }
    }

    void startPage(String pageName, long timestamp) {
        // With no ended page waiting, the new page is reported alone. Otherwise it is paired with
        // that page as a transition, and the ended page no longer waits.
        if (pendingPage == null) {
            currentPage = new PageEvent(pageName, timestamp);
            // The new page is passed as the end argument, so buildPageEvent builds an end event
            // for it.
            sendPageEnd(currentPage);
        } else {
            currentPage = new PageEvent(pageName, timestamp);
            // The parked page fills the start slot and the new page the end slot.
            sendPageTransition(pendingPage, currentPage);
            pendingPage = null;
        }
    }

    void endPage(String pageName, long timestamp) {
        if (currentPage == null) {
            MLLog.e(TAG, "Please call startPage() before calling endPage().");
            return;
        }

        // The timestamp becomes the page's end time, or its start time if that was still 0.
        currentPage.recordTime(timestamp);
        // The ended page waits here so the next startPage or startNewSession can report it.
        pendingPage = currentPage;
        currentPage = null;
    }

}
