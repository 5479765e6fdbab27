/*
 * Settings screen with four entries: open language settings, open chat settings, log out, or clear
 * cached data. Clicks reach onClick through the bindings on the annotated ids. Clearing the cache
 * deletes the files synchronously, then shows a progress dialog for a fixed 1.2 seconds and
 * dismisses it with a success toast.
 */
package com.aldemex.msedu.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.OnClick;

import com.luck.picture.lib.tools.PictureFileUtils;
import com.aldemex.msedu.App;
import com.aldemex.msedu.component.DataCleanManager;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.im.ui.ChatSettingActivity;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.ToastUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Created on first use and reused on later cache clears.
   */
  private ProgressDialog progressDialog;

  @Override
  protected void init(Bundle savedInstanceState) {
    int titleColor = getResources().getColor(R.color.color_0f1c33);
    TitleBarWidget.injectActivity(this)
        .setBackground(android.R.color.white)
        .setTitle(R.string.title_setting, titleColor)
        .setBackButton(R.drawable.icon_back);
  }

  /**
   * The annotation binds these four ids, and the switch handles exactly these four; any other id
   * passes through without effect.
   */
  @OnClick(value = {R.id.tv_chat, R.id.tv_clear_cache, R.id.tv_change_language, R.id.tv_logout})
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_change_language:
        Intent intent = new Intent();
        intent.setClass(this, LanguageSettingActivity.class);
        startActivity(intent);
        break;
      case R.id.tv_chat:
        Intent chat = new Intent();
        chat.setClass(this, ChatSettingActivity.class);
        startActivity(chat);
        break;
      case R.id.tv_logout:
        AppUtil.logout(this);
        break;
      // The three deletions finish on the calling thread before the dialog appears, so the dialog
      // only marks time and does not track the work.
      case R.id.tv_clear_cache:
        // 清理缓存
        DataCleanManager.cleanInternalCache(App.getAppContext());
        // 清空媒体数据
        DataCleanManager.deleteFolderFile(PictureFileUtils.getMediaFileDir(this, "/aldemex/MSEdu/"), false);
        // 清空本地剪裁图片
        DataCleanManager.deleteFolderFile(PictureFileUtils.getMediaFileDir(this, "/aldemex/CropImage/"), false);

        showProgressDialog();
        // After 1200 ms the dialog is hidden; if the user has already cancelled it,
        // hideProgressDialog finds it not showing and shows no toast.
        new Handler().postDelayed(
            this::hideProgressDialog, 1200);
        break;
    }
  }

  public void showProgressDialog() {
    // Cancelable, so the back key can close it before the delayed hide runs.
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setMessage(getString(R.string.clearing_cache));
      progressDialog.setCancelable(true);
    }
    // The guard stops a second tap from calling show on a dialog that is already visible.
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  public void hideProgressDialog() {
    // The toast is shown only when this call actually dismisses the dialog.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
      ToastUtil.showShortToastCenter(getString(R.string.clear_cache_ok));
    }
  }

  @Override
  protected int getLayoutID() {
    return R.layout.activity_setting;
  }
}
