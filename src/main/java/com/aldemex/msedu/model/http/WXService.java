/*
 * Builds a lazily created singleton Retrofit proxy of WXApi against the WeChat API host, with its
 * own converter factory and a 10-second connect timeout. Each public method forwards the caller's
 * query map to one WXApi endpoint, applies RxUtil.rxSchedulerHelper(), and subscribes a
 * WXBaseDisposableObserver, returning it as the Disposable. It shares no client, interceptor or
 * Gson with RetrofitService.
 */
package com.aldemex.msedu.model.http;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.aldemex.msedu.model.http.convert.WXGsonConverterFactory;
import com.aldemex.msedu.model.http.response.wx.WXBaseDisposableObserver;
import com.aldemex.msedu.model.http.response.wx.WXErrorResponse;
import com.aldemex.msedu.model.http.response.wx.WXRefreshTokenResponse;
import com.aldemex.msedu.model.http.response.wx.WXTokenResponse;
import com.aldemex.msedu.model.http.response.wx.WXUserInfoResponse;

import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class WXService {
    private static WXService sInstance;

    /**
     * In seconds, applied only to connecting; read timeouts keep OkHttp's defaults.
     */
    private static final long DEFAULT_CONNECT_TIMEOUT = 10;

    /**
     * Set once in the constructor and used by every wrapper method.
     */
    private WXApi sApi;

    public static final String BASE_URL = "https://api.weixin.qq.com";

    private WXService() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        // Responses are decoded by WXGsonConverterFactory rather than RetrofitService's shared
        // Gson, and no common-parameter interceptor is added.
        sApi = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .baseUrl(BASE_URL)
                .addConverterFactory(WXGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(WXApi.class);
    }

    /**
     * Builds the service on the first call and returns the same instance afterwards.
     */
    public static WXService getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitService.class) {
                sInstance = new WXService();
            }
        }
        return sInstance;
    }

    /**
     * The map holds the caller's query parameters; nothing is added here before the call.
     */
    public Disposable getWXToken(Map<String, String> map, WXBaseDisposableObserver<WXTokenResponse> observer) {
        return sApi.getWXToken(map)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable checkWXTokenEffective(Map<String, String> map, WXBaseDisposableObserver<WXErrorResponse> observer) {
        return sApi.checkWXTokenEffective(map)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable refreshWXToken(Map<String, String> map, WXBaseDisposableObserver<WXRefreshTokenResponse> observer) {
        return sApi.refreshWXToken(map)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable getWXUserInfo(Map<String, String> map, WXBaseDisposableObserver<WXUserInfoResponse> observer) {
        return sApi.getWXUserInfo(map)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }
}
