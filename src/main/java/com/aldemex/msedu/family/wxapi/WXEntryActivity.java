/*
 * Receives WeChat's answer to the login request and turns it into an app login. handleIntent sends
 * the launching intent to onResp, which passes a successful auth code to getWXToken. That method
 * exchanges the code with WXService, stores the open id, access token and refresh token in SPUtil,
 * then calls checkWXBind. checkWXBind reads the open id back and asks the app server whether it is
 * bound. Failures pop this activity from ActivityManager, and all requests sit in one
 * CompositeDisposable that is disposed in onDestroy.
 */
package com.aldemex.msedu.family.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.aldemex.msedu.component.WXLoginComponent;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.WXService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.model.http.response.wx.WXBaseDisposableObserver;
import com.aldemex.msedu.model.http.response.wx.WXTokenResponse;
import com.aldemex.msedu.ui.activity.BindAccountActivity;
import com.aldemex.msedu.ui.activity.BindCompleteActivity;
import com.aldemex.msedu.ui.activity.base.ActivityManager;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.SPUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微信授权回调: exchanges the auth code for the token, stores it and routes like LoginActivity's
 * checkWXBind (bound → BindCompleteActivity, 1004 → BindAccountActivity type 2).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI sApi;
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed so that popAllActivity in toBindCompleteActivity also covers this activity.
        ActivityManager.getInstance().pushActivity(this);
        sApi = WXAPIFactory.createWXAPI(this, WXLoginComponent.APP_ID, false);
        // handleIntent gives false when the intent is not a WeChat message; nothing will call back
        // then, so the activity is popped at once.
        if (!sApi.handleIntent(getIntent(), this)) {
            ActivityManager.getInstance().popActivity(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest WeChat intent when the activity is
        // reused.
        setIntent(intent);
        sApi.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry however the activity ends. Disposing stops request callbacks from
        // running on a destroyed activity.
        ActivityManager.getInstance().removeActivity(this);
        mDisposables.dispose();
    }

    @Override
    public void onReq(BaseReq req) {
        // A request coming from WeChat is not handled; the activity just leaves.
        ActivityManager.getInstance().popActivity(this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any answer other than a successful auth, such as the user cancelling or denying, is
        // logged and ends the activity without a request.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The cast holds because the type check above admits only SendAuth answers.
            getWXToken(((SendAuth.Resp) resp).code);
        } else {
            LogUtil.e("微信授权失败: errCode=" + resp.errCode);
            ActivityManager.getInstance().popActivity(this);
        }
    }

    /**
     * 用 code 换取 access_token
     */
    private void getWXToken(String code) {
        Map<String, String> options = new HashMap<>();
        options.put("appid", WXLoginComponent.APP_ID);
        options.put("secret", WXLoginComponent.APP_SECRET);
        options.put("code", code);
        options.put("grant_type", "authorization_code");
        mDisposables.add(WXService.getInstance().getWXToken(options,
                new WXBaseDisposableObserver<WXTokenResponse>(this) {
                    @Override
                    public void onNext(WXTokenResponse response) {
                        if (response == null) return;
                        LogUtil.json(response.toString());
                        // Stored before checkWXBind, which reads the open id back from SPUtil
                        // instead of taking it as an argument.
                        SPUtil.put("WX_OPEN_ID", response.getOpenid());
                        SPUtil.put("WX_TOKEN", response.getAccess_token());
                        SPUtil.put("WX_REFRESH_TOKEN", response.getRefresh_token());
                        checkWXBind();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ActivityManager.getInstance().popActivity(WXEntryActivity.this);
                    }
                }));
    }

    private void checkWXBind() {
        String openId = SPUtil.getString("WX_OPEN_ID");
        mDisposables.add(RetrofitService.getInstance().checkWXBind(openId,
                new DefaultDisposableObserver<LoginResponse>(this) {
                    @Override
                    public void onSuccess(LoginResponse data) {
                        String phone = data.getMobile();
                        // UploadFileManager later reads MOBILE as the upload user_id.
                        SPUtil.put("MOBILE", phone);
                        SPUtil.put("SECRET_KEY", data.getSecretKey());
                        toBindCompleteActivity(data.getStudents(), phone);
                    }

                    @Override
                    protected void onBusinessError(int errorCode, String message) throws Exception {
                        // Code 1004 means the open id has no bound account. The user is sent to
                        // BindAccountActivity in WeChat mode instead of getting the default error
                        // handling.
                        if (errorCode == 1004) {
                            //没有绑定到微信
                            Intent intent = new Intent(WXEntryActivity.this, BindAccountActivity.class);
                            intent.putExtra("type", BindAccountActivity.TYPE_WX);
                            startActivity(intent);
                        } else {
                            super.onBusinessError(errorCode, message);
                        }
                        // Runs after both branches, so this activity leaves whether or not the
                        // bind screen was opened.
                        ActivityManager.getInstance().popActivity(WXEntryActivity.this);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        super.onFailure(e, isNetWorkError);
                        ActivityManager.getInstance().popActivity(WXEntryActivity.this);
                    }
                }));
    }

    private void toBindCompleteActivity(List<? extends Parcelable> list, String phone) {
        Intent intent = new Intent(this, BindCompleteActivity.class);
        // putParcelableArrayListExtra needs an ArrayList, so the students are copied into one.
        intent.putParcelableArrayListExtra("students_info", new ArrayList<Parcelable>(list));
        intent.putExtra(BindCompleteActivity.COMPLETE_TYPE, BindCompleteActivity.TYPE_LOGIN_WX);
        intent.putExtra("phone", phone);
        startActivity(intent);
        // Zero resources turn off the transition animation for the switch.
        overridePendingTransition(0, 0);
        // Called after startActivity, so every activity tracked by ActivityManager, this one
        // included, is popped while BindCompleteActivity opens.
        ActivityManager.getInstance().popAllActivity();
    }
}
