/*
 * Gson hook for Long values: an empty string primitive becomes 0 and anything else is read with
 * getAsLong. A parse failure is rethrown as JsonSyntaxException. Serializing writes the Long back
 * as a JSON number.
 */
package com.aldemex.msedu.model.http.response.base;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Reads an empty string as 0 for long/Long fields.
 */
public class LongDefault0Adapter implements JsonSerializer<Long>, JsonDeserializer<Long> {

    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive() && json.getAsString().isEmpty()) {
            return 0L;
        }
        try {
            // A string is parsed with Long.parseLong, so "12" gives 12 while "1e3" throws and
            // becomes a JsonSyntaxException.
            return json.getAsLong();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
