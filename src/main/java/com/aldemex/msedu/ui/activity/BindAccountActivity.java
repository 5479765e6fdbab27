/*
 * Screen for entering a phone number, in one of two modes picked by the type extra. The mode
 * changes only the title and explanation text here and is passed on to VerifyCodeActivity. Typing
 * keeps phone_number in sync and enables the send button. Pressing it validates the number, then
 * either requests a verification code or goes straight to the verify screen. On start it also
 * fetches the WX user profile with the stored token and openid and saves the head image URL.
 */
package com.aldemex.msedu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.WXService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.model.http.response.wx.WXBaseDisposableObserver;
import com.aldemex.msedu.model.http.response.wx.WXUserInfoResponse;
import com.aldemex.msedu.ui.activity.base.ActivityManager;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.RegularUtil;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.msedu.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class BindAccountActivity extends BaseActivity {

    /**
     * Values for the type extra; any other value leaves the title and explanation as the layout
     * defines them.
     */
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_WX = 2;

    @BindView(R.id.tv_bind_title)
    TextView tvTitle;
    @BindView(R.id.tv_bind_title_explain)
    TextView tvExplain;
    @BindView(R.id.iv_clear_phone)
    ImageButton ivClearPhone;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_send_code)
    Button btnSendCode;

    private RetrofitService sApi;
    private WXService sWxApi;

    private int type;
    /**
     * Mirrors the phone field's text as typed, with no trimming; dealWithText sets it to "" when
     * the field is empty.
     */
    private String phone_number;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_bind_account;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        sWxApi = WXService.getInstance();
        sApi = RetrofitService.getInstance();
        // A missing extra defaults to phone mode.
        type = getIntent().getIntExtra("type", TYPE_PHONE);
        if (type == TYPE_PHONE) {
            tvTitle.setText(R.string.phone_login);
            tvExplain.setText(R.string.phone_login_explain);
        } else if (type == TYPE_WX) {
            tvTitle.setText(R.string.bind_account);
            tvExplain.setText(R.string.bind_account_explain);
        }

        // The profile fetch runs in both modes, not only when type is TYPE_WX.
        getWXUserInfo();
    }

    @OnClick({R.id.btn_send_code, R.id.iv_clear_phone, R.id.include_title_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clear_phone:
                etPhone.setText(null);
                ivClearPhone.setVisibility(View.GONE);
                break;
            case R.id.btn_send_code:
                // showTips blocks an invalid number with a toast, and nothing further happens.
                if (showTips()) {
                    // When canResendVerifyCode returns false, no new code is requested and the
                    // user goes straight to the verify screen. getVerifyCode records the send time
                    // for this number only on success.
                    if (AppUtil.canResendVerifyCode(phone_number)) {
                        getVerifyCode();
                    } else {
                        toVerifyActivity();
                    }
                }
                break;
            case R.id.include_title_bar:
                // A click on the title bar acts as back by popping this activity from
                // ActivityManager.
                ActivityManager.getInstance().popActivity(BindAccountActivity.this);
                break;
        }
    }

    /**
     * The binding calls both this handler and afterTextChanged on each edit, so dealWithText runs
     * twice. It only sets state, so the second run changes nothing.
     */
    @OnTextChanged(R.id.et_phone)
    public void onTextChanged(CharSequence s) {
        dealWithText(s);
    }

    @OnTextChanged(R.id.et_phone)
    public void afterTextChanged(Editable s) {
        dealWithText(s);
    }

    private void dealWithText(CharSequence cs) {
        // Empty text hides the clear button, resets phone_number and disables sending.
        if (cs == null || TextUtils.isEmpty(cs)) {
            ivClearPhone.setVisibility(View.GONE);
            phone_number = "";
            canSendCode();
        } else {
            phone_number = cs.toString();
            ivClearPhone.setVisibility(View.VISIBLE);
            canSendCode();
        }
    }

    @OnFocusChange(R.id.et_phone)
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == etPhone) {
            // The clear button is hidden when focus is lost, and is shown on focus gain only if
            // the field has text.
            ivClearPhone.setVisibility(View.GONE);
            if (hasFocus) {
                String s = etPhone.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    ivClearPhone.setVisibility(View.VISIBLE);
                } else {
                    ivClearPhone.setVisibility(View.GONE);
                }
            }

        }
    }

    private void canSendCode() {
        // Only emptiness is checked here; the number's format is checked by showTips when the
        // button is pressed.
        if (!TextUtils.isEmpty(phone_number)) {
            btnSendCode.setEnabled(true);
        } else {
            btnSendCode.setEnabled(false);
        }
    }

    private boolean showTips() {
        boolean result = true;

        if (!RegularUtil.isPhone(phone_number)) {
            result = false;
            ToastUtil.showShortToastCenter(getString(R.string.phone_number_error));
        }

        return result;
    }

    private void getVerifyCode() {
        // The HUD is dismissed in onSuccess, onBusinessError and onFailure. The offline check in
        // onStart also reports through onFailure.
        mProgressHUD.showWithStatus(getString(R.string.loading_status));
        addDisposable(sApi.getVerifyCode(phone_number, new DefaultDisposableObserver<String>(this) {
            @Override
            public void onSuccess(String s) {
                mProgressHUD.dismiss();
                // The send time is saved for this number, and canResendVerifyCode receives the
                // same number on the next press.
                AppUtil.saveSendVerifyCodeTime(phone_number);
                toVerifyActivity();
            }

            @Override
            protected void onBusinessError(int code, String msg) throws Exception {
                // super shows the toast first, then the HUD is dismissed.
                super.onBusinessError(code, msg);
                mProgressHUD.dismiss();
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                super.onFailure(e, isNetWorkError);
                mProgressHUD.dismiss();
            }
        }));
    }

    private void toVerifyActivity() {
        Intent intent = new Intent();
        intent.setClass(this, VerifyCodeActivity.class);
        // The verify screen receives the same mode and the number exactly as entered.
        intent.putExtra("type", type);
        intent.putExtra("phone", phone_number);
        startActivity(intent);
    }

    private void getWXUserInfo() {
        // The token and openid are read from storage as they are, with no check before the request
        // is sent.
        String token = SPUtil.getString("WX_TOKEN");
        String openID = SPUtil.getString("WX_OPEN_ID");
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("openid", openID);
        addDisposable(sWxApi.getWXUserInfo(params, new WXBaseDisposableObserver<WXUserInfoResponse>(this) {
            @Override
            public void onNext(WXUserInfoResponse response) {
                // A null response leaves any stored head image URL unchanged.
                if (response == null) {
                    return;
                }
                LogUtil.json(response.toString());
                // Only the head image URL is kept from the profile.
                SPUtil.put("WX_HEAD_IMG_URL", response.getHeadimgurl());
            }
        }));
    }
}
