/*
 * Wraps one shared Gson instance for turning objects into JSON and back, by Class or by a generic
 * Type.
 */
package com.aldemex.msedu.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static Object toClass(String json, Class t) {
        try {
            return gson.fromJson(json, t);
        } catch (JsonSyntaxException e) {
            // Malformed JSON is logged and mapped to null, so callers must treat null as a parse
            // failure; other exceptions still propagate.
            e.printStackTrace();
            return null;
        }
    }

    public static <T extends Object> T toClass(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }


}
