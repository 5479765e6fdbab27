/*
 * Lets the user enter an SMS verification code for a phone number, then either log in with it or
 * bind the number to a WeChat account. init reads the mode from the type extra and the number from
 * phone, then starts a resend countdown. The confirm button is enabled only while the code field
 * holds at least four characters. Confirming sends loginByPhone or bindUserAccount, whose success
 * stores MOBILE and SECRET_KEY and moves to BindCompleteActivity. Resending calls getVerifyCode,
 * which restarts the countdown only after the server accepts the request.
 */
package com.aldemex.msedu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aldemex.msedu.component.WifiComponent;
import com.aldemex.msedu.constants.MyConstants;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.base.ActivityManager;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.separatededittext.CodeEditText;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.msedu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyCodeActivity extends BaseActivity {
	
	@BindView(R.id.tv_code_explain) TextView tvCodeExplain;
    @BindView(R.id.btn_confirm) Button btnConfirm;
    @BindView(R.id.tv_redo_code) TextView tvRedoCode;
    @BindView(R.id.code_et) CodeEditText codeEditText;

    private CountDownTimer mCountDownTimer;
    
    /**
     * Read once in init and reused by every request and by the countdown.
     */
    private String mobile;
    private String verify_code;
    private int type;
	private RetrofitService sApi;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_verify_code;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    	sApi = RetrofitService.getInstance();
        Intent intent = getIntent();
        // A missing type extra defaults to phone login.
        type = intent.getIntExtra("type", BindAccountActivity.TYPE_PHONE);
        mobile = intent.getStringExtra("phone");

        String codeExplain = getString(R.string.send_verify_code_explain) + mobile;
        tvCodeExplain.setText(codeExplain);
        // Resend stays disabled until the countdown's onFinish enables it.
        tvRedoCode.setEnabled(false);

		startCountDown();

		codeEditText.setOnTextFinishListener(new CodeEditText.OnTextFinishListener() {
			@Override
			public void onTextFinish(CharSequence sequence, int i) {
				btnConfirm.setEnabled(true);
			}

			@Override
			public void textChanged(CharSequence text) {
				// Keeps the button in step with edits: 3 characters disable it and 4 or more
				// enable it.
				if(text.length() < 4){
					btnConfirm.setEnabled(false);
				}else {
					btnConfirm.setEnabled(true);
				}
			}
		});
    }

	/**
	 * 开启倒计时
	 */
	private void startCountDown(){
		//上次获取验证码后剩余的时间
		long remainCount = AppUtil.getResendVerifyCodeCountDown(mobile);
		// Remaining seconds become milliseconds with a one-second tick; e.g. 45 remaining gives a
		// 45000 ms timer whose ticks show the whole seconds left. A count of zero makes
		// CountDownTimer call onFinish at once, so resend is enabled immediately.
		mCountDownTimer = new CountDownTimer(remainCount * 1000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				tvRedoCode.setText(getString(R.string.resend_code_time,
						millisUntilFinished / 1000L));
			}

			@Override
			public void onFinish() {
				tvRedoCode.setText(R.string.resend_code);
				tvRedoCode.setEnabled(true);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling stops onTick and onFinish from writing to views after destruction.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

	@OnClick({R.id.include_title_bar, R.id.btn_confirm, R.id.tv_redo_code})
    public void onClick(View view) {
        switch (view.getId()) {
		    case R.id.include_title_bar:
			    ActivityManager.getInstance().popActivity(this);
			    break;
			case R.id.btn_confirm:
				// Any type other than TYPE_PHONE is handled as the WeChat binding flow.
				if(type == BindAccountActivity.TYPE_PHONE){//手机登录
					loginByPhone();
				}else {//微信登录
					bindUserAccount();
				}
				break;
			case R.id.tv_redo_code:
				getVerifyCode();
				break;
			default:
		}
    }

	/**
	 * 手机登录
	 */
	private void loginByPhone() {
		verify_code = codeEditText.getText().toString().trim();

		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("verify_code", verify_code);
		mProgressHUD.showWithStatus(getString(R.string.loading_status));
		addDisposable(sApi.onLoginByPhone(params, new DefaultDisposableObserver<LoginResponse>(this) {
					@Override
					public void onSuccess(LoginResponse loginResponse) {
						mProgressHUD.dismiss();
						if (loginResponse == null) {
							return;
						}
						// These stored values are what TransparentActivity reads to sign its token
						// check on the next launch.
						SPUtil.put("MOBILE", loginResponse.getMobile());
						SPUtil.put("SECRET_KEY", loginResponse.getSecretKey());

						List<LoginResponse.StudentsBean> students = loginResponse.getStudents();
						toBindCompleteActivity(students, BindCompleteActivity.TYPE_LOGIN_PHONE);
					}

					@Override
					protected void onBusinessError(int errCode, String exceptionMsg) throws Exception {
						// Unlike onFailure, this handler does not call super; it shows the server
						// message itself.
						mProgressHUD.dismiss();
						ToastUtil.showShortToastCenter(exceptionMsg);
					}

					@Override
					protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
						super.onFailure(e, isNetWorkError);
						mProgressHUD.dismiss();
					}
				}));
	}

    /**
     * 绑定用户
     */
    private void bindUserAccount() {
        verify_code = codeEditText.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        // The OpenID, number, code and two device identifiers are sent together in one request.
        String openId = SPUtil.getString("WX_OPEN_ID");
        String mac = WifiComponent.getLocalMacAddress();
        // The WeChat avatar URL stored by BindAccountActivity is sent as user_image.
        String user_image = SPUtil.getString("WX_HEAD_IMG_URL");

        params.put("OpenID", openId);
        params.put("mobile", mobile);
        params.put("verify_code", verify_code);
        params.put("device_mac", mac);
        params.put("device_id", MyConstants.getUniqueID());
        params.put("user_image", user_image);
		mProgressHUD.showWithStatus(getString(R.string.loading_status));
		addDisposable(sApi.bindUserAccount(params, new DefaultDisposableObserver<LoginResponse>(this) {
					@Override
					public void onSuccess(LoginResponse loginResponse) {
						mProgressHUD.dismiss();
						SPUtil.put("MOBILE", loginResponse.getMobile());
						SPUtil.put("SECRET_KEY", loginResponse.getSecretKey());

						List<LoginResponse.StudentsBean> students = loginResponse.getStudents();
						toBindCompleteActivity(students, BindCompleteActivity.TYPE_BIND_WX);
					}

					@Override
					protected void onBusinessError(int errCode, String exceptionMsg) throws Exception {
						ToastUtil.showShortToastCenter(exceptionMsg);
						mProgressHUD.dismiss();
					}

					@Override
					protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
						super.onFailure(e, isNetWorkError);
						mProgressHUD.dismiss();
					}
				}));
    }

    /**
     * 发送验证码
     */
    private void getVerifyCode() {
        // Disabled before the request so repeated taps cannot send several codes while one is in
        // flight.
        tvRedoCode.setEnabled(false);
		mProgressHUD.showWithStatus(getString(R.string.loading_status));
		addDisposable(sApi.getVerifyCode(mobile, new DefaultDisposableObserver<String>(this) {
					@Override
					public void onSuccess(String response) {
						mProgressHUD.dismiss();
						// The send time for this number is saved before startCountDown reads the
						// remaining count for it and replaces mCountDownTimer.
						AppUtil.saveSendVerifyCodeTime(mobile);
						startCountDown();
					}

					// A failed send leaves resend open for another try.
					@Override
					protected void onBusinessError(int errCode, String exceptionMsg) throws Exception {
						ToastUtil.showShortToastCenter(exceptionMsg);
						mProgressHUD.dismiss();
						tvRedoCode.setEnabled(true);
					}

					@Override
					protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
						super.onFailure(e, isNetWorkError);
						mProgressHUD.dismiss();
						tvRedoCode.setEnabled(true);
					}
				}));
    }

	/**
	 * 跳转到绑定完成界面
	 * @param students
	 * @param completeType
	 */
	private void toBindCompleteActivity(List<? extends Parcelable> students, int completeType) {
		Intent intent = new Intent();
		// putParcelableArrayListExtra needs an ArrayList of Parcelable, so the students are copied
		// into one.
		ArrayList<Parcelable> list = new ArrayList<>();
		list.clear();
		list.addAll(students);


		intent.putParcelableArrayListExtra("students_info", list);
		intent.putExtra("complete_type", completeType);
		intent.putExtra("phone", mobile);
		intent.setClass(this, BindCompleteActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		// The next screen is started first, then every activity tracked by ActivityManager is
		// popped.
		ActivityManager.getInstance().popAllActivity();
	}
}
