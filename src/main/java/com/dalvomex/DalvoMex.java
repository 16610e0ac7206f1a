/*
 * Entry point of the SDK: initialize stores the application context and credentials in the shared
 * config, then hooks every activity's resume and pause to an AnalyticsSession. Other SDK classes
 * share the static config, the one OkHttpClient and the event dispatcher, and build every server
 * call through request, which reads config. initialize must therefore run before any request,
 * preferences lookup or installation lookup, since those read appId, clientKey, server and the
 * stored context.
 */
package com.dalvomex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * SDK entry point: keeps the application context and the options given to initialize, and builds
 * the requests that the other SDK classes send to the cloud server.
 */
public class DalvoMex {

    private static final String TAG = "ML[DalvoMex]";

    /**
     * The server of the "CN" region. The system property dalvomex.server points the SDK at
     * another one (the backend stand-in on this machine, for instance).
     */
    private static final String SERVER_CN = "https://api.dalvomex.cn/2.0/";

    public static class Options {
        public String appId;
        public String clientKey;
        public String serverRegion;
    }

    static class Config {
        /**
         * A pause longer than this (ms) ends the analytics session.
         */
        long sessionContinueTime = 30000;
        String appId;
        String clientKey;
        String server;
    }

    interface SessionListener {
        void onSessionStart(boolean isFirst);
    }

    /**
     * Filled by initialize, and read on every request and for the preferences file name.
     */
    static final Config config = new Config();
    static final OkHttpClient client = new OkHttpClient();
    static final EventDispatcher eventDispatcher = new EventDispatcher();
    static SessionListener sessionListener = new SessionListener() {
        @Override
        public void onSessionStart(boolean isFirst) {
            MLLog.d(TAG, "Session started, first: " + isFirst);
        }
    };

    private static Context applicationContext;
    private static AnalyticsSession session;

    /**
     * Keeps the options and starts the analytics session, which then follows every activity of the
     * app: a resume starts its page, a pause ends it.
     */
    public static void initialize(Context context, Options options) {
        // The application context is kept rather than the caller's, so an Activity passed in is
        // not held. It is cast to Application below to register the callbacks.
        applicationContext = context.getApplicationContext();
        config.appId = options.appId;
        config.clientKey = options.clientKey;
        // The system property, when set, wins over SERVER_CN, and request paths are appended to
        // this value as they are.
        config.server = System.getProperty("dalvomex.server", SERVER_CN);
        session = new AnalyticsSession();
        ((Application) applicationContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Stays false until the first resume, so only the first activity resumed in the
            // process reports isFirst true to the session.
            private boolean launched;

            @Override
            public void onActivityResumed(Activity activity) {
                // The session resumes before the page starts, and on pause the page ends before
                // the session pauses, so each page starts and ends while the session is resumed.
                session.onResume(activity, !launched);
                launched = true;
                session.startPage(activity.getClass().getName(), System.currentTimeMillis());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                session.endPage(activity.getClass().getName(), System.currentTimeMillis());
                session.onPause(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    static Context getApplicationContext() {
        return applicationContext;
    }

    static String getPreferencesName() {
        // One preferences file per appId, e.g. appId abc gives dalvomex_abc. It only gives the
        // right name after initialize has set appId.
        return "dalvomex_" + config.appId;
    }

    /**
     * A request to the SDK server at the given path, with the app's credentials.
     */
    static Request.Builder request(String path) {
        // SERVER_CN ends with a slash, so paths are given without a leading one (files/stats,
        // analytics/events). The builder is returned unbuilt so callers can add a method and body;
        // without them OkHttp sends a GET.
        return new Request.Builder()
                .url(config.server + path)
                .header("X-ML-AppId", config.appId)
                .header("X-ML-APIKey", config.clientKey);
    }
}
