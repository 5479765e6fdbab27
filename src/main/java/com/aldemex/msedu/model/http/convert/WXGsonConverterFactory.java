/*
 * Plugs into Retrofit as a converter factory: for each response type Retrofit asks about, it
 * fetches Gson's adapter for that type and wraps it in a WXGsonResponseBodyConverter, which does
 * the reading. It offers no request-body converter, so Retrofit looks for one in its other
 * factories.
 */
package com.aldemex.msedu.model.http.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for WeChat answers: an answer with a non-zero errcode becomes an ApiException.
 */
public final class WXGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private WXGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * The only way to build one; it uses a default Gson with no registered type adapters.
     */
    public static WXGsonConverterFactory create() {
        return new WXGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Accepts every type, so a converter factory added after this one in Retrofit is never
        // asked about response bodies.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new WXGsonResponseBodyConverter<>(gson, adapter);
    }
}
