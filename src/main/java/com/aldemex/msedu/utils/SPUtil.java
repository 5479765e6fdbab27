/*
 * Wraps one private SharedPreferences file, fetched from the app context on every call. put
 * chooses the typed setter from the value's runtime class, and the getters read back with fixed or
 * caller-given defaults. String maps are stored as JSON text through put and rebuilt by
 * getHashMapData. A key must be read back with the same type it was written with.
 */
package com.aldemex.msedu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldemex.msedu.App;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The app's key/value store over SharedPreferences.
 */
public class SPUtil {

    private static final String SP_NAME = "msedu_sp";

    private static SharedPreferences getSP() {
        return App.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Boolean, Integer, Long, Float or Set&lt;String&gt;; null removes the key.
     */
    @SuppressWarnings("unchecked")
    public static void put(String key, Object value) {
        // Each put uses its own editor and commits with apply, which updates memory at once and
        // writes the file in the background.
        SharedPreferences.Editor editor = getSP().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Any other type, e.g. a Double, is stored as its toString text and can only be read
            // back with getString.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /** @return the stored string, null when absent */
    public static String getString(String key) {
        // SharedPreferences throws ClassCastException if the key holds a non-String value, e.g.
        // one stored from an Integer.
        return getSP().getString(key, null);
    }

    public static int getInt(String key, int defValue) {
        return getSP().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getSP().getLong(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getSP().getBoolean(key, false);
    }

    /** @return the stored set, null when absent */
    public static Set<String> getStringArray(String key) {
        return getSP().getStringSet(key, null);
    }

    /** Stores the map as JSON text. */
    public static void putHashMapData(String key, Map<String, String> map) {
        // The map is stored as a plain String entry, so getString(key) returns the raw JSON.
        put(key, new JSONObject(map).toString());
    }

    /** @return the map stored by {@link #putHashMapData}, empty when absent */
    public static Map<String, String> getHashMapData(String key) {
        Map<String, String> map = new HashMap<>();
        String json = getString(key);
        // An absent key yields a new empty map, never null.
        if (json == null) return map;
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                // getString turns non-string JSON values into text, so 5 becomes "5".
                map.put(k, object.getString(k));
            }
        } catch (JSONException e) {
            // Stored text that is not a JSON object makes the constructor throw, and an empty map
            // is returned.
            e.printStackTrace();
        }
        return map;
    }
}
