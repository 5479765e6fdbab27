/*
 * Shows the user's avatar, name and masked phone number, and lets the user replace the avatar.
 * init fills the views from the intent extras user_logo, user_name and user_phone. A tap on the
 * avatar row or image checks camera permission, then either shows CameraPopWindow or requests the
 * permission with code 3. The result of that request comes back through onPermissionsGranted or
 * onPermissionsDenied. The chosen picture arrives in onActivityResult, and modifyLogo uploads it
 * as multipart form data. On success sHandler shows the new image and the URL is returned to the
 * caller as the activity result.
 */
package com.aldemex.msedu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.CameraPopWindow;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.BitmapUtil;
import com.aldemex.msedu.utils.GlideLoadUtils;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.msedu.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

public class UserInfoActivity extends BaseActivity {

	@BindView(R.id.iv_user_logo) ImageView ivUserLogo;
	@BindView(R.id.tv_user_name) TextView tvName;
	@BindView(R.id.tv_user_phone) TextView tvPhone;

	private CameraPopWindow mCameraPopWindow;
	private Bitmap sBitmap;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; msg.obj carries
	 * the uploaded logo URL from modifyLogo.
	 */
	@SuppressLint("HandlerLeak")
	private Handler sHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ToastUtil.showShortToastCenter(getString(R.string.modify_logo_success));
			String url = (String) msg.obj;
			GlideLoadUtils.getInstance().glideLoad(UserInfoActivity.this, url, ivUserLogo, R.drawable.logo_default_circle );
		}
	};

	@Override protected void init(Bundle savedInstanceState) {
		mCameraPopWindow = new CameraPopWindow(this);

		Intent intent = getIntent();
		String logo_url = intent.getStringExtra("user_logo");
		String user_name = intent.getStringExtra("user_name");
		String user_phone = intent.getStringExtra("user_phone");

		int titleColor = getResources().getColor(R.color.color_0f1c33);
		TitleBarWidget.injectActivity(this)
				.setBackground(android.R.color.white)
				.setTitle(R.string.title_mine, titleColor)
		        .setBackButton(R.drawable.icon_back);

		// A circular copy of the default logo is shown first so the image view is filled before
		// Glide finishes loading logo_url.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getResources()
				.getDrawable(R.drawable.logo_default);
		Bitmap bitmap = BitmapUtil.getCircleBitmap(bitmapDrawable.getBitmap());
		ivUserLogo.setImageBitmap(bitmap);

		GlideLoadUtils.getInstance().glideLoad(this, logo_url, ivUserLogo, R.drawable.logo_default );
		tvName.setText(user_name);
		//电话号码隐藏中间4位
		if (!TextUtils.isEmpty(user_phone)) {
			// Masks the middle four of eleven digits, e.g. 12345678901 becomes 123****8901; a
			// value with no such run of digits is shown unchanged.
			user_phone = user_phone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
		}
		tvPhone.setText(user_phone);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_user_info;
	}
	
	@Override public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// 3 is the request code passed to EasyPermissions in onClick; results for any other code
		// are ignored here.
		if (requestCode == 3) {
			LogUtil.d("accept to use camera permission");
			mCameraPopWindow.show();
		}
	}

	@Override public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		if (requestCode == 3) {
			LogUtil.e("refuse to use camera permission");
			ToastUtil.showShortToastCenter(getString(R.string.refuse_per_camera));
			mCameraPopWindow.dismiss();
		}
	}
	
	@OnClick({R.id.rl_user_icon, R.id.iv_user_logo})
    public void onClick(View view) {
	    switch (view.getId()) {
	        case R.id.rl_user_icon:
	        case R.id.iv_user_logo:
		        // camera_permissions is inherited from BaseActivity; when it is granted the picker
		        // opens at once, with no request.
		        boolean had_camera_permission = EasyPermissions.hasPermissions(this, camera_permissions);
				LogUtil.d("had_camera_permission=" + had_camera_permission);
				if (had_camera_permission) {
					mCameraPopWindow.show();
				} else {
					EasyPermissions.requestPermissions(this,
							getString(R.string.request_per_camera),
							3, camera_permissions);
				}
		        break;
			default:
	    }
    }

	@Override protected void onDestroy() {
		super.onDestroy();
		if(sBitmap != null){
			sBitmap.recycle();
		}
		sBitmap = null;
	}

	private void modifyLogo(final File file) {
		Map<String, RequestBody> userInfo = new HashMap<>();
		// mobile and company_id are sent as text parts next to the file part named "data".
		userInfo.put("mobile", toRequestBody(SPUtil.getString("MOBILE")));
		LoginResponse.StudentsBean student = AppUtil.getStudent();
		// Without a current student the method returns before any request, so the progress dialog
		// is never shown and the file is kept.
		if(student == null){
			return;
		}

		userInfo.put("company_id", toRequestBody(student.getCompany_id()));
		RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		MultipartBody.Part part = MultipartBody.Part.createFormData
				("data", file.getName(),requestBody);

		RetrofitService api = RetrofitService.getInstance();
		mProgressHUD.showWithStatus(getString(R.string.loading_status));
		addDisposable(api.modifyLogo(userInfo, part, new DefaultDisposableObserver<String>(this) {

			@Override
			public void onSuccess(final String url) {
				LogUtil.d("上传图片回调：" + url);
				// The message has what 0 and the URL as obj; the toast and image load happen in
				// sHandler.handleMessage.
				Message.obtain(sHandler, 0, url).sendToTarget();

				Intent intent = new Intent();
				intent.putExtra("logo_url", url);
				// The caller receives the new URL in the extra logo_url together with RESULT_OK.
				setResult(RESULT_OK, intent);
				mProgressHUD.dismiss();
				// Every callback deletes the uploaded file once the request ends; a failing delete
				// is ignored.
				try {
					file.delete();
				} catch (Exception e) {
					// ignore exception
				}
			}

			@Override
			protected void onBusinessError(int errCode, String exceptionMsg) throws Exception {
				super.onBusinessError(errCode, exceptionMsg);
				mProgressHUD.dismiss();
				try {
					file.delete();
				} catch (Exception e) {
					// ignore exception
				}
			}

			@Override
			protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
				super.onFailure(e, isNetWorkError);
				mProgressHUD.dismiss();
				try {
					file.delete();
				} catch (Exception ex) {
					// ignore exception
				}
			}
		}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode){
			case PictureConfig.CHOOSE_REQUEST:
				if (resultCode == RESULT_OK) {
					// 图片选择结果回调
					List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
					for (LocalMedia media : selectList) {
						Log.i("图片-----》", media.getPath());
					}
					// Only the first selected item is used.
					LocalMedia localMedia = selectList.get(0);
					String path = localMedia.getPath();
					// The compressed path wins over the cropped path, which wins over the
					// original, because the assignments run in that order; with both isCut and
					// isCompressed true the compress path is uploaded.
					if (localMedia.isCut()) {
						path = localMedia.getCutPath();
					}
					if (localMedia.isCompressed()) {
						path = localMedia.getCompressPath();
					}
					File file = new File(path);
					modifyLogo(file);
				}
				break;
			default:
		}
	}
}
