// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.util;

import android.util.Log;

/**
 * Stand-in for the IM SDK's logger: writes to the Android log.
 */
public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
