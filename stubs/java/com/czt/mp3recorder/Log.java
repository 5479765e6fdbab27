// Stand-in for the MP3 recorder library's log (com.czt.mp3recorder.Log): android.util.Log, debug lines
// only when Mp3RecorderUtil.init was given debug = true.
package com.czt.mp3recorder;

public class Log {

    public static void d(String tag, String msg) {
        if (Mp3RecorderUtil.sDebug) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
