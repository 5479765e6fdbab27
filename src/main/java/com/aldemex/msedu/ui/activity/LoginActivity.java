/*
 * Login screen that lets a user sign in with WeChat or by phone once the privacy checkbox is
 * ticked. The WeChat path first reuses the open id and the access and refresh tokens kept in
 * SPUtil. It checks the access token with WeChat, refreshes it if the check fails with an
 * ApiException, and falls back to full authorization if the refresh also fails that way. Once a
 * valid open id is known, the app server is asked whether it is bound. If bound, the stored
 * credentials are saved and the user goes to BindCompleteActivity; error 1004 sends the user to
 * BindAccountActivity instead. The back key needs two presses within 1200 ms to exit.
 */
package com.aldemex.msedu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.aldemex.msedu.component.WXLoginComponent;
import com.aldemex.msedu.constants.MyConstants;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.WXService;
import com.aldemex.msedu.model.http.exception.ApiException;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.model.http.response.wx.WXBaseDisposableObserver;
import com.aldemex.msedu.model.http.response.wx.WXErrorResponse;
import com.aldemex.msedu.model.http.response.wx.WXRefreshTokenResponse;
import com.aldemex.msedu.ui.activity.base.ActivityManager;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.NetWorkUtil;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.msedu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    /**
     * Gates both login buttons, and its initial state comes from MyConstants.agreeServiceRule in
     * init.
     */
    @BindView(R.id.btn_privacy_ck)
    CheckBox btnPrivacyCk;

    /**
     * Set by the first back press and cleared by sMainHandler 1200 ms later; a back press while it
     * is true exits the app.
     */
    private boolean isExit = false;//退出标识
    //超时后重置退出标识
    private Handler sMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message resets the flag, and the only message sent is the delayed one from
            // onKeyDown.
            isExit = false;
        }
    };

    private WXService sWxApi;
    private RetrofitService sApi;

    @Override
    protected int getLayoutID() {
        // Runs before init on every layout request, so SECRET_KEY holds this value until
        // checkWXBind stores the server's key.
        SPUtil.put("SECRET_KEY", "test");
        return R.layout.activity_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // All network calls in this screen go through these two instances, so they must be set
        // before any click handler runs.
        sWxApi = WXService.getInstance();
        sApi = RetrofitService.getInstance();

        // onKeyDown sets the shared flag to false on exit, so the box starts unticked after a
        // double-back exit.
        btnPrivacyCk.setChecked(MyConstants.agreeServiceRule);

        showTips();
    }

    @OnClick({R.id.btn_login_wechat, R.id.btn_login_phone, R.id.btn_privacy_layout, R.id.btn_privacy_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login_wechat:
                //检查微信是否安装
                if (!WXLoginComponent.getInstance().isWeChatAppInstalled()) {
                    ToastUtil.showShortToast("微信未安装");
                    break;
                }

                if (!btnPrivacyCk.isChecked()) {
                    ToastUtil.showLongToast("请先阅读并同意隐私条款");
                    return;
                }

                //验证WEChat有效性
                String openID = SPUtil.getString("WX_OPEN_ID");
                String token = SPUtil.getString("WX_TOKEN");
                String refreshToken = SPUtil.getString("WX_REFRESH_TOKEN");
                // If any of the three stored values is empty, full authorization starts; if all
                // are present, checkWXTokenEffective may chain into refreshWXToken and then
                // checkWXBind.
                if (TextUtils.isEmpty(openID)
                        || TextUtils.isEmpty(token)
                        || TextUtils.isEmpty(refreshToken)) {
                    //走授权流程
                    WXLoginComponent.getInstance().requestBindWX();
                } else {
                    //检查token是否有效
                    checkWXTokenEffective();
                }
                break;
            case R.id.btn_login_phone:
                if (!btnPrivacyCk.isChecked()) {
                    ToastUtil.showLongToast("请先阅读并同意隐私条款");
                    return;
                }
                // Uses TYPE_PHONE; the WeChat path reaches the same screen with TYPE_WX only after
                // the server reports error 1004.
                toBindAccountActivity(BindAccountActivity.TYPE_PHONE);
                break;
            case R.id.btn_privacy_layout:
                // Tapping the row only ticks the box; it never unticks it.
                btnPrivacyCk.setChecked(true);
                break;
            case R.id.btn_privacy_txt:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("page_url", "http://privacy.example/fuk.html");
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: presses at 0 ms and 800 ms exit, but presses at 0 ms and 1500 ms only show the
        // toast twice, because the flag was reset at 1200 ms.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                ToastUtil.showShortToastCenter(getString(R.string.exit_app));
                sMainHandler.sendEmptyMessageDelayed(0, 1200);
            } else {
                //退出时重置隐私条款同意状态
                MyConstants.agreeServiceRule = false;
                ActivityManager.getInstance().popAllActivity();
            }
            // Consuming the back key keeps the default back handling from finishing this activity;
            // other keys return false and are left unhandled.
            return true;
        }
        return false;
    }

    /**
     * 显示Tips
     */

    private void showTips() {
        //无网络提示
        if (!NetWorkUtil.isWifiAvailable() && !NetWorkUtil.is4GAvailable()) {
            ToastUtil.showShortToastCenter(getResources()
                    .getString(R.string.network_failure));
        }
    }

    //检查WeChat是否有效
    private void checkWXTokenEffective() {
        // Sends the stored access token and open id, so a stale pair yields an ApiException in
        // onError.
        Map<String, String> options = new HashMap<>();
        String openId = SPUtil.getString("WX_OPEN_ID");
        options.put("access_token", SPUtil.getString("WX_TOKEN"));
        options.put("openid", openId);
        addDisposable(sWxApi.checkWXTokenEffective(options,
                new WXBaseDisposableObserver<WXErrorResponse>(this) {
                    @Override
                    public void onNext(WXErrorResponse response) {
                        // A null response ends the chain with no further call.
                        if (response == null) return;
                        LogUtil.json(response.toString());
                        LogUtil.d("本地存的open_id有效");
                        // The stored token passed, so checkWXBind can use the open id already in
                        // SPUtil.
                        checkWXBind();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only an ApiException leads to a refresh; other errors get only the
                        // handling in super.onError.
                        if (e instanceof ApiException) {
                            LogUtil.d("e instanceof ApiException.");
                            LogUtil.d("本地存的open_id已经过期了");
                            refreshWXToken();
                        }
                    }
                }));
    }

    //refresh Token
    private void refreshWXToken() {
        // Builds the refresh request from a fixed appid, grant_type refresh_token and the stored
        // refresh token.
        Map<String, String> options = new HashMap<>();
        options.put("appid", "YOUR_WX_APP_ID");
        options.put("grant_type", "refresh_token");
        String refreshToken = SPUtil.getString("WX_REFRESH_TOKEN");
        options.put("refresh_token", refreshToken);
        LogUtil.d("appid=YOUR_WX_APP_ID, refreshing token");
        addDisposable(sWxApi.refreshWXToken(options,
                new WXBaseDisposableObserver<WXRefreshTokenResponse>(this) {
                    @Override
                    public void onNext(WXRefreshTokenResponse response) {
                        if (response == null) return;
                        LogUtil.json(response.toString());
                        String openid = response.getOpenid();
                        String access_token = response.getAccess_token();
                        String refresh_token = response.getRefresh_token();

                        // All three values are overwritten before checkWXBind, because that method
                        // reads the open id back from SPUtil.
                        SPUtil.put("WX_OPEN_ID", openid);
                        SPUtil.put("WX_TOKEN", access_token);
                        SPUtil.put("WX_REFRESH_TOKEN", refresh_token);
                        checkWXBind();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.e("onError Method execute.");
                        // An ApiException here restarts authorization; other errors end the chain
                        // after super.onError.
                        if (e instanceof ApiException) {
                            LogUtil.e("request WeChat.");
                            // refresh 过期的话，重新请求授权
                            WXLoginComponent.getInstance().requestBindWX();
                        }
                    }
                }));
    }

    private void checkWXBind() {
        // Reads the open id from storage so that it picks up a value just written by
        // refreshWXToken.
        String openId = SPUtil.getString("WX_OPEN_ID");
        addDisposable(sApi.checkWXBind(openId,
                new DefaultDisposableObserver<LoginResponse>(this) {
                    @Override
                    public void onSuccess(LoginResponse data) {
                        //绑定到了微信
                        LogUtil.e("帐号绑定了微信");
                        // Stores the mobile and replaces SECRET_KEY with the server's value before
                        // leaving the screen.
                        String phone = data.getMobile();
                        SPUtil.put("MOBILE", phone);
                        SPUtil.put("SECRET_KEY", data.getSecretKey());
                        List<LoginResponse.StudentsBean> students = data.getStudents();
                        toBindCompleteActivity(students, phone);
                    }

                    @Override
                    protected void onBusinessError(int errorCode, String message)
                            throws Exception {
                        // Per the code's own comment, 1004 means the account has no WeChat
                        // binding; every other code goes to the default handling.
                        if (errorCode == 1004) {
                            //没有绑定到微信
                            LogUtil.e("帐号未绑定微信，重新绑定");
                            toBindAccountActivity(BindAccountActivity.TYPE_WX);
                        } else {
                            super.onBusinessError(errorCode, message);
                        }
                    }
                }));
    }

    /**
     * 跳转到绑定完成页
     */
    private void toBindCompleteActivity(List<? extends Parcelable> list, String phone) {
        Intent intent = new Intent();
        // Copies the students into an ArrayList, because putParcelableArrayListExtra takes an
        // ArrayList.
        ArrayList<Parcelable> infos = new ArrayList<>();
        infos.clear();
        infos.addAll(list);
        intent.putParcelableArrayListExtra("students_info",
                infos);
        intent.putExtra("complete_type",
                BindCompleteActivity.TYPE_LOGIN_WX);
        intent.putExtra("phone", phone);
        intent.setClass(this, BindCompleteActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        // Called after startActivity, so ActivityManager pops all activities, including this one,
        // once the next screen has been started.
        ActivityManager.getInstance().popAllActivity();
    }

    private void toBindAccountActivity(int type) {
        // Unlike toBindCompleteActivity, this does not pop any activity, so the login screen stays
        // on the stack.
        Intent intent = new Intent();
        intent.setClass(this, BindAccountActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
