/*
 * OkHttp interceptor that, once setLevel(BASIC) is called, logs one line before and one after each
 * request. The level starts at NONE, which passes every request through with no logging or timing.
 */
package com.my.maxleaptest.util;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the HTTP traffic: at BASIC, one line per request (method, URL) and one per response
 * (status, URL, time taken). Bodies are not read.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "LoggingInterceptor";

    public enum LogLevel {
        NONE, BASIC
    }

    private LogLevel level = LogLevel.NONE;

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == LogLevel.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // The time covers the rest of the chain, so it includes the network and any interceptors
        // after this one. nanoTime is used because wall-clock changes don't affect it.
        long took = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        // The response's own request is logged, and its URL can differ from the first line's after
        // redirects.
        Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + took + "ms)");
        return response;
    }
}
