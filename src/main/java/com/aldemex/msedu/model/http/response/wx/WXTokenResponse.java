/*
 * Token reply whose snake_case field names mirror the reply's keys so a JSON parser can fill them
 * by name. toString uses the runtime class name, so WXRefreshTokenResponse prints as itself.
 */
package com.aldemex.msedu.model.http.response.wx;

/**
 * WeChat's answer to /sns/oauth2/access_token.
 */
public class WXTokenResponse {

    private String access_token;
    /**
     * Has no getter; only toString reads it.
     */
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{access_token=" + access_token +
                ", expires_in=" + expires_in +
                ", refresh_token=" + refresh_token +
                ", openid=" + openid +
                ", scope=" + scope +
                ", unionid=" + unionid +
                '}';
    }
}
