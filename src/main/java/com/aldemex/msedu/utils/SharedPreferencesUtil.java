/*
 * A lazily created singleton over its own private preferences file, offering only string get and
 * put.
 */
package com.aldemex.msedu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldemex.msedu.App;

/**
 * Store for the chat screens' data (kept apart from SPUtil's).
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil sInstance;

    private final SharedPreferences mSP;

    private SharedPreferencesUtil() {
        mSP = App.getAppContext().getSharedPreferences("msedu_im", Context.MODE_PRIVATE);
    }

    /**
     * synchronized makes concurrent first calls share one instance. App.getAppContext must already
     * be available at that point.
     */
    public static synchronized SharedPreferencesUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil();
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mSP.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes in the background, so a getString right after
        // sees the value.
        mSP.edit().putString(key, value).apply();
    }
}
