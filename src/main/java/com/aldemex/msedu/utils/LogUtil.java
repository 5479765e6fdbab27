/*
 * Writes messages to Logcat under one fixed tag. Every method passes its text through
 * String.valueOf, so a null message logs as "null" instead of throwing. json pretty-prints JSON
 * text before logging it at debug level.
 */
package com.aldemex.msedu.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log output under one tag.
 */
public class LogUtil {

    private static final String TAG = "MSEdu";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    /** Logs JSON text indented; other text as it is. */
    public static void json(String json) {
        String msg = json;
        try {
            // Only text whose first non-space character is { or [ is parsed and re-indented by 4
            // spaces. {"a":1} logs as an opening brace, an indented "a": 1 line and a closing
            // brace.
            if (json != null && json.trim().startsWith("{")) {
                msg = new JSONObject(json).toString(4);
            } else if (json != null && json.trim().startsWith("[")) {
                msg = new JSONArray(json).toString(4);
            }
        } catch (JSONException e) {
            // Malformed JSON is logged exactly as received.
            msg = json;
        }
        Log.d(TAG, String.valueOf(msg));
    }
}
