/*
 * Builds analytics event maps. build makes a session event, which is the common fields plus its
 * duration. common makes the fields shared with EventBuilder's page events.
 */
package com.dalvomex;

import android.content.Context;

import com.dalvomex.utils.ManifestInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a session event.
 */
class SessionData {

    Map<String, Object> build(String eventId, Context context, long startTime, long duration, Boolean appVersionChanged,
                              Boolean isLaunch, String sessionId, String installationId) {
        Map<String, Object> event = common(eventId, context, startTime, appVersionChanged, isLaunch, sessionId, installationId);
        event.put("duration", duration);
        return event;
    }

    /**
     * The fields every analytics event has; the two flags only when they are known.
     */
    static Map<String, Object> common(String eventId, Context context, long startTime, Boolean appVersionChanged,
                                      Boolean isLaunch, String sessionId, String installationId) {
        // A fresh HashMap is made on each call, so callers may add their own keys.
        Map<String, Object> event = new HashMap<>();
        event.put("id", eventId);
        event.put("sessionId", sessionId);
        event.put("installationId", installationId);
        event.put("startTime", startTime);
        // Read from the package manager on every call, so an event carries the version the app is
        // running now.
        event.put("appVersion", ManifestInfo.getAppVersion(context));
        // A null flag means unknown and leaves its key out: appVersionChanged false with isLaunch
        // null gives appVersionChanged:false and no isLaunch key.
        if (appVersionChanged != null) {
            event.put("appVersionChanged", appVersionChanged);
        }
        if (isLaunch != null) {
            event.put("isLaunch", isLaunch);
        }
        return event;
    }
}
