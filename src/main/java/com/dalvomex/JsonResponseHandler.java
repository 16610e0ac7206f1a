/*
 * OkHttp callback that reads a JSON reply and hands the outcome to an MLCallback on the main
 * thread. A subclass supplies parseResponse for 2xx bodies and calls complete with its result.
 * Network errors, unreadable bodies, error statuses and MLExceptions thrown by parseResponse all
 * go through fail instead.
 */
package com.dalvomex;

import android.os.Handler;
import android.os.Looper;

import com.dalvomex.exception.MLException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON reply of the cloud server into a callback result on the main thread: a 2xx body
 * goes to parseResponse, anything else to the callback as an MLException with the server's code.
 */
abstract class JsonResponseHandler<T> implements Callback {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final MLCallback<T> callback;

    JsonResponseHandler(MLCallback<T> callback) {
        this.callback = callback;
    }

    protected abstract void parseResponse(JSONObject json) throws MLException;

    @Override
    public void onFailure(Call call, IOException e) {
        fail(new MLException(MLException.CONNECTION_FAILED, e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // The body is parsed before the status is checked, so a body that isn't JSON, even on
            // a 2xx reply, ends as CONNECTION_FAILED.
            JSONObject json = new JSONObject(response.body().string());
            if (response.isSuccessful()) {
                parseResponse(json);
            } else {
                // Example: a 404 with {"errorCode":7,"errorMessage":"x"} gives code 7 and message
                // x; a 500 with {} gives code 500 and an empty message.
                fail(new MLException(json.optInt("errorCode", response.code()), json.optString("errorMessage")));
            }
        } catch (IOException | JSONException e) {
            fail(new MLException(MLException.CONNECTION_FAILED, e.getMessage()));
        } catch (MLException e) {
            fail(e);
        }
    }

    void complete(MLCallback<T> callback, T value) {
        post(callback, value, null);
    }

    private void fail(MLException e) {
        post(callback, null, e);
    }

    private void post(final MLCallback<T> callback, final T value, final MLException e) {
        // OkHttp runs these callbacks on its own threads, so every result is posted to the main
        // looper's handler before the caller sees it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.done(value, e);
            }
        });
    }
}
