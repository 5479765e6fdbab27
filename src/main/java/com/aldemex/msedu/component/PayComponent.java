/*
 * Builds and signs a WeChat pay request for an order the server has prepaid, and sends it through
 * one shared IWXAPI. registerApp must run first, because it creates the API object that doPay
 * sends with and handleIntent reads from. Until then handleIntent answers false.
 * WXPayEntryActivity calls handleIntent to receive WeChat's answer.
 */
package com.aldemex.msedu.component;

import android.content.Intent;

import com.aldemex.msedu.App;
import com.aldemex.msedu.utils.MD5Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付: sends a prepaid order to WeChat; WeChat answers to wxapi.WXPayEntryActivity.
 */
public class PayComponent {

    private static PayComponent sInstance;

    /**
     * Null until registerApp runs; each later call replaces it.
     */
    private IWXAPI sApi;

    public static PayComponent getInstance() {
        if (sInstance == null) {
            synchronized (PayComponent.class) {
                sInstance = new PayComponent();
            }
        }
        return sInstance;
    }

    public void registerApp(String appId) {
        sApi = WXAPIFactory.createWXAPI(App.getAppContext(), appId, false);
        sApi.registerApp(appId);
    }

    public void doPay(Intent intent, String appid, String partnerid, String prepayid, String packageValue,
                      String noncestr, String timestamp, String key) {
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;

        // 签名: 参数按名称排序拼接, 末尾加 key, MD5 后转大写
        Map<String, String> params = new TreeMap<>();
        params.put("appid", appid);
        params.put("noncestr", noncestr);
        params.put("package", packageValue);
        params.put("partnerid", partnerid);
        params.put("prepayid", prepayid);
        params.put("timestamp", timestamp);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // With simple values the string reads
        // appid=a&noncestr=n&package=p&partnerid=q&prepayid=r&timestamp=t&key=k. The trailing &
        // left by the loop joins the last pair to key.
        sb.append("key=").append(key);
        req.sign = MD5Util.md5(sb.toString()).toUpperCase();
        sApi.sendReq(req);
    }

    /**
     * Passes WeChat's answer in the intent to the handler (wxapi.WXPayEntryActivity).
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return sApi != null && sApi.handleIntent(intent, handler);
    }
}
