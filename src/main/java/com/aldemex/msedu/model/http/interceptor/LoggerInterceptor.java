/*
 * Builds an OkHttp logging interceptor that writes request and response lines, headers and full
 * bodies through LogUtil.e.
 */
package com.aldemex.msedu.model.http.interceptor;

import com.aldemex.msedu.utils.LogUtil;

import okhttp3.logging.HttpLoggingInterceptor;

public class LoggerInterceptor {

    public static HttpLoggingInterceptor initLogInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(LogUtil::e);
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }
}
