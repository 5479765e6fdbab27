// Stand-in for the MP3 recorder library (com.czt.mp3recorder): init keeps the application context the
// recorder checks the microphone permission with, and the debug switch of its Log.
package com.czt.mp3recorder;

import android.content.Context;

public class Mp3RecorderUtil {

    static Context sContext;
    static boolean sDebug;

    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext();
        sDebug = debug;
    }
}
