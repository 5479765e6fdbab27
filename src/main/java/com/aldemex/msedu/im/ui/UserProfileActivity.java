package com.aldemex.msedu.im.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUserExt;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.im.model.IMRetrofitService;
import com.aldemex.msedu.im.model.IMUserBean;
import com.aldemex.msedu.im.model.IMUserInfo;
import com.aldemex.msedu.im.model.IMUserResponse;
import com.aldemex.msedu.im.model.network.IMDefaultDisposableObserver;
import com.aldemex.msedu.model.bean.UserInfoBean;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.LoadImageUtil;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.ToastUtil;
import com.aldemex.msedu.utils.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示用户信息
 */
public class UserProfileActivity extends BaseActivity {

  /**
   * Opens the profile by IM account. init checks this extra first, and only this path sets
   * imAccount before the lookup.
   */
  public static void showProfileByImAccount(Context context, String imAccount) {
    context.startActivity(new Intent(context, UserProfileActivity.class).putExtra("username", imAccount));
  }

  /**
   * Opens the profile by user id. imAccount is then resolved by getIMUser after the lookup.
   */
  public static void showProfileByUserId(Context context, String userId) {
    context.startActivity(new Intent(context, UserProfileActivity.class).putExtra("user_id", userId));
  }

  @BindView(R.id.iv_user_logo) ImageView mIvUserLogo;
  @BindView(R.id.rl_user_name) View mRlUserName;
  @BindView(R.id.tv_user_name) TextView mTvUserName;
  @BindView(R.id.rl_user_phone) View mRlUserPhone;
  @BindView(R.id.tv_user_phone) TextView mTvUserPhone;
  @BindView(R.id.rl_user_type) View mRlUserType;
  @BindView(R.id.tv_user_type) TextView mTvUserType;
  @BindView(R.id.rl_user_school) View mRlUserSchool;
  @BindView(R.id.tv_user_school) TextView mTvUserSchool;
  @BindView(R.id.btn_chat) Button mChatBtn;

  private UserInfoBean mUserInfoBean;

  private EaseUserExt mEaseUserExt;
  private String imAccount;

  /**
   * "username" wins over "user_id". If both are null or empty, the activity closes right away
   * without a request.
   */
  @Override protected void init(Bundle savedInstanceState) {
    int titleColor = getResources().getColor(R.color.color_0f1c33);
    TitleBarWidget.injectActivity(this).setBackground(android.R.color.white)
        .setTitle(com.hyphenate.easeui.R.string.title_user_profile, titleColor)
        .setBackButton(R.drawable.icon_back);

    imAccount = getIntent().getStringExtra("username");
    if (!TextUtils.isEmpty(imAccount)) {
      getUserInfo(imAccount);
      return;
    }

    String userId = getIntent().getStringExtra("user_id");
    if (!TextUtils.isEmpty(userId)) {
      getUserInfo(userId);
      return;
    }
    finish();
  }

  private void getUserInfo(String userInfo) {
    // Both extras go to the same lookup with dashes and spaces removed, so "a-b c" is sent as
    // "abc".
    IMRetrofitService.getInstance().getIMUserInfoByImId(userInfo.replace("-","").replace(" ",""),new IMDefaultDisposableObserver<IMUserInfo>(this) {
      @Override protected void onSuccess(IMUserInfo t) throws Exception {
          UserInfoBean data =  t.getData();
        // Null data means no such user. The toast is shown and the activity finishes, so
        // setupViews never runs and the views keep their layout defaults.
        if (data == null) {
          ToastUtil.showShortToast(getString(R.string.user_not_exist));
          finish();
        } else {
          mUserInfoBean = data;
          // mEaseUserExt is built only once, from the first result. Because mUserInfoBean is set
          // here, setupViews reads mUserInfoBean and not this object.
          if (mEaseUserExt == null) {
            EaseUserExt user = new EaseUserExt(mUserInfoBean.getUid());
            user.setUuid(mUserInfoBean.getUser_id());
            user.setNickname(mUserInfoBean.getUserNickname());
            user.setNickename(mUserInfoBean.getEname());
            user.setUserType(mUserInfoBean.getUserType());
            user.setAvatar(mUserInfoBean.getUserImage());
            EaseCommonUtils.setUserInitialLetter(user);
            mEaseUserExt = user;
            if (TextUtils.isEmpty(imAccount)) {
              getIMUser(mUserInfoBean);
            } else {
              setupViews();
            }
          } else {
            setupViews();
          }
        }
      }
    });

  }

  /**
   * Type 3 users are looked up by mobile number and all others by user_id. Every outcome ends in
   * setupViews (hit, empty list, failure, business error), so the page always renders with
   * whatever data is held.
   */
  private void getIMUser(final UserInfoBean userInfoBean) {
    String imAccount = userInfoBean.getUserType() == 3 ? userInfoBean.getMobile()
        : userInfoBean.getUser_id();

    List<String> idList = new ArrayList<>();
    idList.add(imAccount);
    IMRetrofitService.getInstance()
        .getUsersByIMUUID(idList, new IMDefaultDisposableObserver<IMUserResponse>(this) {
          @Override public void onSuccess(IMUserResponse userResponse) {
            List<IMUserBean> imUserBeans = userResponse.getUsers();
            // A null or empty list keeps the current fields. Only the first entry is used.
            if (imUserBeans == null || imUserBeans.size() == 0) {
              setupViews();
            } else {
              IMUserBean imUserBean = imUserBeans.get(0);
              LogUtil.d("im user:" + imUserBean);
              // The local imAccount shadows the field, so the field is qualified here. The
              // returned username then drives the chat button and the self check.
              UserProfileActivity.this.imAccount = imUserBean.getUsername();
              EaseUserExt user = new EaseUserExt(imUserBean.getUsername());
              user.setUuid(imUserBean.getUuid());
              user.setNickname(imUserBean.getNickname());
              user.setNickename(imUserBean.getNickename());
              user.setUserType(imUserBean.getUserType());
              user.setAvatar(imUserBean.getChatFaceUrl());
              EaseCommonUtils.setUserInitialLetter(user);
              mEaseUserExt = user;
              setupViews();
            }
          }

          @Override
          protected void onFailure(Throwable throwable, boolean isNetWorkError) throws Exception {
            super.onFailure(throwable, isNetWorkError);
            setupViews();
          }

          @Override protected void onBusinessError(int code, String msg) throws Exception {
            super.onBusinessError(code, msg);
            setupViews();
          }
        });
  }

  /**
   * mUserInfoBean is preferred, then mEaseUserExt. With neither, the name is null, the type label
   * is blank, the school row is hidden and the default logo is shown.
   */
  private void setupViews() {
    String userName = null;
    String useLogo = null;
    int userType = -1;
    String userPhone = null;
    String schoolName = null;
    if (mUserInfoBean == null) {
      //如果没有该用户信息，则显示环信用户的基本信息
      if (mEaseUserExt != null) {
        userType = mEaseUserExt.getUserType();
        useLogo = mEaseUserExt.getAvatar();
        userName = mEaseUserExt.getNickname();
        //在英文环境下显示英文名
        if (LanguageUtil.isEnglish()
            && !TextUtils.isEmpty(mEaseUserExt.getNickename())) {
          userName = mEaseUserExt.getNickename();
        }
        if (userType == 3) {//家长的uuid即手机号码，用于拨打电话
          userPhone = mEaseUserExt.getUuid();
        }
      }
    } else {
      userType = mUserInfoBean.getUserType();
      useLogo = mUserInfoBean.getUserImage();
      userName = userType == 3 ? (TextUtils.isEmpty(mUserInfoBean.getObjectName())
          ? mUserInfoBean.getName() : mUserInfoBean.getObjectName()) : (
          TextUtils.isEmpty(
              mUserInfoBean.getUserNickname()) ? mUserInfoBean.getName()
              : mUserInfoBean.getUserNickname());
      schoolName = mUserInfoBean.getSchool_name();
      userPhone = mUserInfoBean.getMobile();
      //在英文环境下显示英文名
      if (LanguageUtil.isEnglish()
          && !TextUtils.isEmpty(mUserInfoBean.getEname())) {
        // In English the ename replaces whichever name was picked above, but only when it is
        // non-empty.
        userName = mUserInfoBean.getEname();
      }
      if (LanguageUtil.isEnglish()
          && !TextUtils.isEmpty(mUserInfoBean.getSchool_ename())) {
        schoolName = mUserInfoBean.getSchool_ename();
      }
    }

    //家长优先显示objectName，其他用户优先显示昵称，缺省时显示名字
    mTvUserName.setText(userName);
    // Any other type, including -1 when no data is held, leaves the label empty.
    String strUserType = "";
    switch (userType) {
      case 1:
        strUserType = getResources().getString(R.string.student);
        break;
      case 2:
        strUserType = getResources().getString(R.string.teacher);
        break;
      case 3:
        strUserType = getResources().getString(R.string.parent);
        break;
    }
    mTvUserType.setText(strUserType);

    if (!TextUtils.isEmpty(schoolName)) {
      mTvUserSchool.setText(schoolName);
    } else {
      // This method never sets the row back to VISIBLE, so once hidden it stays hidden.
      mRlUserSchool.setVisibility(View.GONE);
    }
    if (TextUtils.isEmpty(useLogo)) {
      LoadImageUtil.loadCircleImage(this, R.drawable.logo_default, mIvUserLogo);
    } else {
      LoadImageUtil.loadCircleImage(this, useLogo, mIvUserLogo, R.drawable.logo_default_circle);
    }
    // Chat and phone are offered only for someone other than the current user who is a teacher, or
    // a student in the contact list keyed by imAccount. Parents (type 3) never get either.
    if (!DemoHelper.getInstance().getCurrentUsernName().equals(imAccount)
        && (userType == 2 || (userType == 1 && DemoHelper.getInstance()
        .getContactList().containsKey(imAccount)))) {
      mChatBtn.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(userPhone)) {
        mTvUserPhone.setText(userPhone);
        mRlUserPhone.setVisibility(View.VISIBLE);
      } else {
        mRlUserPhone.setVisibility(View.GONE);
      }
    } else {
      mChatBtn.setVisibility(View.GONE);
      mRlUserPhone.setVisibility(View.GONE);
    }
  }

  @OnClick({ R.id.btn_chat, R.id.rl_user_phone })
  public void chatTo(View view) {
    switch (view.getId()) {
      case R.id.rl_user_phone:
        new AlertDialog.Builder(this).setTitle(R.string.confirm_call_phone)
            .setPositiveButton(com.hyphenate.easeui.R.string.ok, new DialogInterface.OnClickListener() {
              @SuppressLint({ "CheckResult", "MissingPermission" })
              @Override public void onClick(DialogInterface dialog, int which) {
                // The call is placed only if CALL_PHONE is granted, and a denial does nothing. The
                // number is read from the displayed text, so it dials whatever setupViews wrote.
                new RxPermissions(UserProfileActivity.this).request(
                    Manifest.permission.CALL_PHONE).subscribe(aBoolean -> {
                  if (aBoolean) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + mTvUserPhone.getText().toString()));
                    startActivity(intent);
                  }
                });
              }
            })
            .setNegativeButton(com.hyphenate.easeui.R.string.cancel, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
              }
            })
            .show();
        break;
      case R.id.btn_chat:
        // A null or empty imAccount makes the tap do nothing.
        if (!TextUtils.isEmpty(imAccount)) {
          Intent intent = new Intent(this, ChatActivity.class);
          intent.putExtra("userId", imAccount);
          startActivity(intent);
        }
        break;
    }
  }

  @Override protected int getLayoutID() {
    return R.layout.activity_user_profile;
  }
}
