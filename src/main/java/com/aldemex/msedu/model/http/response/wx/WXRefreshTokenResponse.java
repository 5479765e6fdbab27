package com.aldemex.msedu.model.http.response.wx;

/**
 * WeChat's answer to /sns/oauth2/refresh_token: the same fields as the code's exchange.
 */
public class WXRefreshTokenResponse extends WXTokenResponse {
}
