/*
 * Builds one page event as a map: the common fields from SessionData.common, plus one nested map
 * for the page that started and one for the page that ended, each added only when given.
 */
package com.dalvomex;

import android.content.Context;

import com.dalvomex.utils.ManifestInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a page event: the page started, the page ended, or both for a transition.
 */
class EventBuilder {

    Map<String, Object> build(String eventId, Context context, long startTime, Boolean appVersionChanged, Boolean isLaunch,
                              AnalyticsSession.PageEvent pageStart, AnalyticsSession.PageEvent pageEnd, String sessionId, String installationId) {
        Map<String, Object> event = SessionData.common(eventId, context, startTime, appVersionChanged, isLaunch, sessionId, installationId);
        if (pageStart != null) {
            event.put("pageStart", page(pageStart));
        }
        if (pageEnd != null) {
            event.put("pageEnd", page(pageEnd));
        }
        return event;
    }

    /**
     * Copies the five values of a PageEvent under the keys the event uses. A null page never
     * reaches here, because build checks first.
     */
    private static Map<String, Object> page(AnalyticsSession.PageEvent page) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageId", page.getPageId());
        map.put("pageName", page.getPageName());
        map.put("startTime", page.getStartTime());
        map.put("endTime", page.getEndTime());
        map.put("duration", page.getDuration());
        return map;
    }
}
