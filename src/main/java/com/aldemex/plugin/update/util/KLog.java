/*
 * Logging for the update plugin. Info messages appear only after setDebug(true); errors are always
 * written. The flag is static, shared across the process and false at start.
 */
package com.aldemex.plugin.update.util;

import android.util.Log;

/**
 * <p>
 * 功能描述：升级插件日志，debug 关闭时只输出错误
 */
public class KLog {

    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
