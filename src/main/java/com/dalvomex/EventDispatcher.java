/*
 * Drains AnalyticsEvent and posts everything taken to the server's analytics/events path as one
 * JSON body, asynchronously on the shared OkHttpClient. Nothing is sent when both queues are
 * empty.
 */
package com.dalvomex;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the queued analytics events to the cloud server.
 */
class EventDispatcher {

    private static final String TAG = "ML[EventDispatcher]";

    void dispatch() {
        JSONObject events;
        try {
            // The events leave the queue here, before the send; a failed send is only logged and
            // does not put them back.
            events = AnalyticsEvent.takeAll();
        } catch (JSONException e) {
            MLLog.e(TAG, e);
            return;
        }
        if (events == null) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), events.toString());
        DalvoMex.client.newCall(DalvoMex.request("analytics/events").post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLLog.e(TAG, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                MLLog.d(TAG, "Events sent: " + response.code());
                // The body is never read, so closing the response is what releases the connection.
                response.close();
            }
        });
    }
}
