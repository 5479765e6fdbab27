/*
 * User profile reply whose fields mirror the reply's keys. Only headimgurl has a getter; the other
 * three fields are read only by toString.
 */
package com.aldemex.msedu.model.http.response.wx;

/**
 * WeChat's answer to /sns/userinfo.
 */
public class WXUserInfoResponse {

    private String openid;
    private String nickname;
    private String headimgurl;
    private String unionid;

    public String getHeadimgurl() {
        return headimgurl;
    }

    @Override
    public String toString() {
        return "WXUserInfoResponse{openid=" + openid +
                ", nickname=" + nickname +
                ", headimgurl=" + headimgurl +
                ", unionid=" + unionid +
                '}';
    }
}
