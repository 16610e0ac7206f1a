/*
 * Asks the server for file statistics with a GET to files/stats, and leaves reading the reply and
 * calling back to FileStatsHandler.
 */
package com.dalvomex;

import android.support.v4.util.Pair;

/**
 * The app's files on the cloud server.
 */
public class MLFileManager {

    /**
     * Fetches the number of stored files (first) and their total size in bytes (second); the
     * callback runs on the main thread.
     */
    public static void getStatsInBackground(MLCallback<Pair<Integer, Long>> callback) {
        DalvoMex.client.newCall(DalvoMex.request("files/stats").build()).enqueue(new FileStatsHandler(callback));
    }
}
