/*
 * Holds one IWXAPI registered with APP_ID and asks WeChat for an authorization code with user-info
 * scope. WeChat returns the code to WXEntryActivity, which exchanges it using APP_ID and
 * APP_SECRET.
 */
package com.aldemex.msedu.component;

import com.aldemex.msedu.App;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录: asks WeChat for an auth code; WeChat answers to wxapi.WXEntryActivity.
 */
public class WXLoginComponent {

    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";

    private static WXLoginComponent sInstance;

    private IWXAPI sApi;

    private WXLoginComponent() {
        // Created from App.getAppContext, so the first getInstance must come after App.onCreate.
        sApi = WXAPIFactory.createWXAPI(App.getAppContext(), APP_ID, true);
        sApi.registerApp(APP_ID);
    }

    public static WXLoginComponent getInstance() {
        if (sInstance == null) {
            synchronized (WXLoginComponent.class) {
                sInstance = new WXLoginComponent();
            }
        }
        return sInstance;
    }

    public boolean isWeChatAppInstalled() {
        return sApi.isWXAppInstalled();
    }

    /**
     * 请求微信授权
     */
    public void requestBindWX() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state value with its answer in SendAuth.Resp.
        req.state = "msedu_wx_login";
        sApi.sendReq(req);
    }
}
