/*
 * Receives WeChat's pay answer through PayComponent.handleIntent, sends its errCode as a broadcast
 * guarded by a permission, then finishes.
 */
package com.aldemex.msedu.family.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldemex.msedu.component.PayComponent;
import com.aldemex.msedu.utils.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调: hands the pay result (errCode) to WebViewActivity by the private broadcast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // False when PayComponent.registerApp has not run in this process or the intent is not
        // from WeChat. Nothing will call back then, so the activity ends here.
        if (!PayComponent.getInstance().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        PayComponent.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtil.d("微信支付结果: errCode=" + resp.errCode);
            Intent intent = new Intent("com.aldemex.msedu.family.ACTION_WX_PAY_RESULT");
            intent.putExtra("result", resp.errCode);
            // Only receivers holding this permission get the result. The result extra carries
            // BaseResp.ErrCode values such as ERR_OK.
            sendBroadcast(intent, "com.aldemex.msedu.family.permission.PRIVATE_BROADCAST");
        }
        finish();
    }
}
