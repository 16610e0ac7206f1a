/*
 * Fetches one stored object with a GET to classes/<className>/<objectId>, and leaves the reply to
 * JsonResponseHandler.
 */
package com.dalvomex;

import com.dalvomex.exception.MLException;

import org.json.JSONObject;

/**
 * Reads objects from the cloud server.
 */
public class MLDataManager {

    /**
     * Fetches the object's data in the background; the callback runs on the main thread with the
     * object, or with the server's error (118 when the server holds no such object).
     */
    public static <T extends MLObject> void fetchInBackground(final T object, GetCallback<T> callback) {
        DalvoMex.client.newCall(DalvoMex.request("classes/" + object.className + "/" + object.objectId).build())
                .enqueue(new JsonResponseHandler<T>(callback) {
                    @Override
                    protected void parseResponse(JSONObject json) throws MLException {
                        // The whole reply replaces the object's data, and the same instance, not a
                        // copy, goes to the callback. This assignment runs on OkHttp's thread,
                        // before the main-thread callback.
                        object.data = json;
                        complete(callback, object);
                    }
                });
    }
}
