/*
 * Parses a file statistics response, passing the "fileNum" count and "fileCap" size to the
 * callback as a Pair.
 */
package com.dalvomex;

import android.support.v4.util.Pair;

import com.dalvomex.exception.MLException;

import org.json.JSONObject;

class FileStatsHandler extends JsonResponseHandler
{
    FileStatsHandler(MLCallback<Pair<Integer, Long>> callback)
    {
        super(callback);
    }

    @Override
    protected void parseResponse(JSONObject json) throws MLException
    {
        // opt readers turn missing keys into 0 rather than throwing.
        int number = json.optInt("fileNum");
        long capacity = json.optLong("fileCap");
        complete(callback, new Pair<>(number, capacity));
    }
}
