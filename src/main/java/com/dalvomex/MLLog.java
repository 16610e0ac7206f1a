/*
 * Thin wrapper over android.util.Log. The Throwable form logs the exception's message together
 * with its stack trace.
 */
package com.dalvomex;

import android.util.Log;

/**
 * The SDK's log.
 */
class MLLog {

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void e(String tag, Throwable t) {
        Log.e(tag, t.getMessage(), t);
    }
}
