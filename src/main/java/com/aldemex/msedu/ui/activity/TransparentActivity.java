/*
 * Decides at launch whether a saved session is still valid, then routes to the main screen or the
 * login screen without showing content of its own. onCreate registers the activity with
 * ActivityManager and calls checkToken only when wifi or 4G is available. checkToken reads the
 * stored MOBILE and SECRET_KEY values and either jumps straight to login or asks the server to
 * verify a signed request. The reply picks toMainActivity or toLoginActivity, and each starts the
 * next screen with no animation and pops this activity. The pending request is kept in disposable
 * so onDestroy can cancel it.
 */
package com.aldemex.msedu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.base.ActivityManager;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.MD5Util;
import com.aldemex.msedu.utils.NetWorkUtil;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.msedu.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 透明的Activity
 * 主要是用来作为引导，判断用户是否登陆
 */

public class TransparentActivity extends Activity {

    /**
     * Holds the token check request so onDestroy can cancel it; stays null when no request is
     * sent.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tologin);

        // Registered here and removed in onDestroy, so ActivityManager can pop it from either
        // navigation method.
        ActivityManager.getInstance().pushActivity(this);

        if (NetWorkUtil.isWifiAvailable() || NetWorkUtil.is4GAvailable()) {
            checkToken();
        } else {
            // With no wifi or 4G only the toast is shown; no navigation happens and the activity
            // stays open.
            ToastUtil.showShortToastCenter(getResources().getString(R.string.network_failure));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityManager.getInstance().removeActivity(this);
        // Disposing stops a late server reply from starting another screen after this one is gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * 校验token
     */
    private void checkToken() {
        RetrofitService api = RetrofitService.getInstance();

        String phone = SPUtil.getString("MOBILE");
        // Epoch milliseconds as decimal text; the same string is both signed and sent, so the two
        // always match.
        String timestamp = System.currentTimeMillis() + "";
        String secretKey = SPUtil.getString("SECRET_KEY");
        // An empty stored key becomes the placeholder "test", which the check below treats like a
        // missing key, so that case always leads to login.
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = "test";
        }
        // The signature is the MD5 of the timestamp, the literal "#-#" and the key; for timestamp
        // T the hashed input is T + "#-#" + key.
        String signToken = MD5Util.md5(timestamp + "#" + "-" + "#" + secretKey);
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(secretKey) || "test".equals(secretKey)) {
            toLoginActivity();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", phone);
            params.put("timestamp", timestamp);
            params.put("signtoken", signToken);
            // Success means the session is valid; business errors and request failures both fall
            // back to login after the base observer's own handling.
            disposable = api.checkToken(params, new DefaultDisposableObserver<String>(this) {
                @Override
                public void onSuccess(String packet) {
                    LogUtil.d("token校验成功，这时可以直接进入主界面");
                    toMainActivity();
                }

                @Override
                protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    super.onFailure(e, isNetWorkError);
                    toLoginActivity();
                }

                @Override
                protected void onBusinessError(int errCode, String exceptionMsg) throws Exception {
                    super.onBusinessError(errCode, exceptionMsg);
                    toLoginActivity();
                }
            });
        }
    }

    private void toLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // Passing 0 for both animations makes the switch instant.
        overridePendingTransition(0, 0);
        ActivityManager.getInstance().popActivity(this);
    }

    private void toMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        ActivityManager.getInstance().popActivity(this);
    }
}
