/*
 * A push broadcast receiver built on the push SDK's MLPushBroadcastReceiver. Every override hands
 * straight to the superclass, so the default behaviour is unchanged; onReceive only adds an
 * error-level log line under tag "TAG" first.
 */
package com.my.maxleaptest.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dalvomex.MLPushBroadcastReceiver;

/**
 * 自定义广播
 */
public class MyBroadcastReceiver extends MLPushBroadcastReceiver {
    /**
     * Returns the superclass's choice of activity unchanged.
     */
    @Override
    protected Class<? extends Activity> getActivity(Intent data) {
        return super.getActivity(data);
    }

    @Override
    protected Uri getUri(Intent data) {
        return super.getUri(data);
    }

    @Override
    public void onReceive(Context context, Intent data) {
        Log.e("TAG","我是一条广播");
        //自定义自己的广播
        super.onReceive(context, data);
    }

    @Override
    protected void startIntent(Context context, Intent data) {

        super.startIntent(context, data);
    }
}
