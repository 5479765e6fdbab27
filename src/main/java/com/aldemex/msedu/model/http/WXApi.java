/*
 * Declares the WeChat OAuth and user-info endpoints as Retrofit GET methods. Each method sends
 * every entry of its map as a query parameter and returns an Observable that WXService subscribes
 * to.
 */
package com.aldemex.msedu.model.http;

import com.aldemex.msedu.model.http.response.wx.WXErrorResponse;
import com.aldemex.msedu.model.http.response.wx.WXRefreshTokenResponse;
import com.aldemex.msedu.model.http.response.wx.WXTokenResponse;
import com.aldemex.msedu.model.http.response.wx.WXUserInfoResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface WXApi {

    /**
     * Paths start with a slash, so Retrofit resolves them from the host root of the base URL.
     */
    @GET("/sns/oauth2/access_token")
    Observable<WXTokenResponse> getWXToken(@QueryMap Map<String, String> params);

    @GET("/sns/auth")
    Observable<WXErrorResponse> checkWXTokenEffective(@QueryMap Map<String, String> params);

    @GET("/sns/oauth2/refresh_token")
    Observable<WXRefreshTokenResponse> refreshWXToken(@QueryMap Map<String, String> params);

    @GET("/sns/userinfo")
    Observable<WXUserInfoResponse> getWXUserInfo(@QueryMap Map<String, String> params);
}
