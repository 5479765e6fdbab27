/*
 * Converts a response body into T by reading it twice from memory. The body is read once into a
 * string, then parsed as a WXErrorResponse, and a nonzero errcode is thrown as an ApiException. An
 * errcode of 0, or text that does not parse as the error shape, falls into the catch block, which
 * replays the same string through the type adapter for T.
 */
package com.aldemex.msedu.model.http.convert;

import com.czt.mp3recorder.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.aldemex.msedu.model.http.exception.ApiException;
import com.aldemex.msedu.model.http.response.wx.WXErrorResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

final class WXGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final String TAG = "WXGsonResponseBodyConverter";

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    WXGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body stream, so the text is kept here and reused for both parse
        // attempts.
        String response = value.string();
        Log.d(TAG, "response=" + response);

        try {
            WXErrorResponse errorResponse = gson.fromJson(response, WXErrorResponse.class);
            int errcode = errorResponse.getErrcode();
            String errmsg = errorResponse.getErrmsg();

            Log.e(TAG, "convert to ErrorBean");
            value.close();
            // An errcode of 0 is not treated as an error: throwing JsonSyntaxException here sends
            // control to the catch below, so the normal bean path handles the response.
            if (errcode == 0) {
                throw new JsonSyntaxException(response);
            } else {
                throw new ApiException(errcode, errmsg);
            }

        } catch (JsonSyntaxException e) {
            // Wrap the cached text as a UTF-8 reader so Gson's adapter can parse it as a JSON
            // stream.
            InputStream inputStream = new ByteArrayInputStream(response.getBytes());
            Reader reader = new InputStreamReader(inputStream, Util.UTF_8);
            JsonReader jsonReader = gson.newJsonReader(reader);

            Log.d(TAG, "convert to JsonBean.");
            try {
                return adapter.read(jsonReader);
            } finally {
                // The body was fully read at the start, so closing it in finally only releases it,
                // whether or not the adapter throws.
                value.close();
            }

        }
    }
}
