/*
 * Holds two process-wide queues of analytics events, page events and session events, which
 * producers append to and EventDispatcher drains. Every method synchronizes on the class, so an
 * add can never land between takeAll's read of the arrays and their reset.
 */
package com.dalvomex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The queue of analytics events that EventDispatcher sends.
 */
class AnalyticsEvent {

    private static JSONArray pageEvents = new JSONArray();
    private static JSONArray sessionEvents = new JSONArray();

    static synchronized void addPageEvent(JSONObject event) {
        pageEvents.put(event);
    }

    static synchronized void addSessionEvent(JSONObject event) {
        sessionEvents.put(event);
    }

    /**
     * Takes every queued event out of the queue, or returns null when none is queued.
     */
    static synchronized JSONObject takeAll() throws JSONException {
        if (pageEvents.length() == 0 && sessionEvents.length() == 0) {
            return null;
        }
        // Example: two queued page events and no session events give
        // {"pages":[e1,e2],"sessions":[]}. Fresh arrays then replace the old ones, so the returned
        // object alone holds the taken events.
        JSONObject events = new JSONObject().put("pages", pageEvents).put("sessions", sessionEvents);
        pageEvents = new JSONArray();
        sessionEvents = new JSONArray();
        return events;
    }
}
