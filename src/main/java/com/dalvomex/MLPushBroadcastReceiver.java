/*
 * Opens a screen for a received push broadcast. onReceive delegates to startIntent, which asks the
 * overridable getUri and getActivity for targets. Both read the JSON in the broadcast's data extra
 * through pushData. startIntent then picks a view intent, an explicit activity intent or the
 * launcher intent, in that order.
 */
package com.dalvomex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the SDK's push broadcast (action com.dalvomex.push.intent.RECEIVE) and opens what it
 * names: its extra "data" is a JSON object whose "uri" is viewed, or else whose "activity" (a
 * class name) is started; without either, the app's launcher activity is started.
 */
public class MLPushBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "ML[PushReceiver]";

    /**
     * A missing extra, or text that isn't JSON, gives an empty object, so the getters below then
     * return null.
     */
    private JSONObject pushData(Intent data) {
        String json = data.getStringExtra("data");
        try {
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            MLLog.e(TAG, e);
            return new JSONObject();
        }
    }

    protected Class<? extends Activity> getActivity(Intent data) {
        String name = pushData(data).optString("activity", null);
        try {
            if (name != null) {
                // A name that matches no class, or a class that isn't an Activity, is logged and
                // gives null, which sends startIntent to the launcher fallback.
                return Class.forName(name).asSubclass(Activity.class);
            }
        } catch (ClassNotFoundException | ClassCastException e) {
            MLLog.e(TAG, e);
        }
        return null;
    }

    protected Uri getUri(Intent data) {
        String uri = pushData(data).optString("uri", null);
        return uri == null ? null : Uri.parse(uri);
    }

    @Override
    public void onReceive(Context context, Intent data) {
        startIntent(context, data);
    }

    protected void startIntent(Context context, Intent data) {
        Intent intent;
        Uri uri = getUri(data);
        Class<? extends Activity> activity = getActivity(data);
        if (uri != null) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else if (activity != null) {
            intent = new Intent(context, activity);
        } else {
            // This is null when the app has no launcher activity, and then nothing is started.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                return;
            }
        }
        // Every extra of the broadcast, data included, travels on to the opened activity. NEW_TASK
        // is needed because a receiver's context is not an activity.
        intent.putExtras(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
