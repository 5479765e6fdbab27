/*
 * Lets the user choose Chinese or English with two checkboxes and then restarts the app at
 * MainActivity. init ticks the box that matches LanguageUtil's current setting. A tap saves the
 * chosen language, unticks the other box, shows a progress dialog and schedules this activity's
 * run() on sHandler. run() dismisses the dialog and starts MainActivity as a new task in place of
 * the current one.
 */
package com.aldemex.msedu.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.language.LanguageUtil;

/**
 * 语言切换页面
 */

public class LanguageSettingActivity extends BaseActivity implements View.OnClickListener, Runnable {

    private CheckBox sCBChinese;
    private CheckBox sCBEnglish;
    ProgressDialog progressDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        int color = getResources().getColor(R.color.color_0f1c33);
        TitleBarWidget.injectActivity(this)
                .setBackground(android.R.color.white)
                .setTitle(R.string.change_language, color)
                .setBackButton(R.drawable.icon_back);
        sCBChinese = findViewById(R.id.cb_chinese);
        sCBEnglish = findViewById(R.id.cb_english);

        // Both boxes are unticked first, then exactly one is ticked: English when isEnglish
        // returns true, Chinese otherwise.
        sCBChinese.setChecked(false);
        sCBEnglish.setChecked(false);

        if (LanguageUtil.isEnglish()) {
            sCBEnglish.setChecked(true);
        } else {
            sCBChinese.setChecked(true);
        }

        sCBEnglish.setOnClickListener(this);
        sCBChinese.setOnClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_language_setting;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_chinese:
                showProgressDialog();
                LanguageUtil.setLanguageIsChinese(this);
                sCBEnglish.setChecked(false);
                // The restart waits 800 ms behind the progress dialog. run() then dismisses it and
                // relaunches MainActivity. A restart still pending is replaced, so only one runs.
                sHandler.removeCallbacks(this);
                sHandler.postDelayed(this, 800L);
                break;
            case R.id.cb_english:
                showProgressDialog();
                LanguageUtil.setLanguageIsEnglish(this);
                sCBChinese.setChecked(false);
                sHandler.removeCallbacks(this);
                sHandler.postDelayed(this, 800L);
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler sHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * The dialog is created once and reused. The isShowing check stops a second tap from calling
     * show again while it is visible.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.changing_language));
            // The user can close the dialog early with back, but the restart scheduled on sHandler
            // still runs.
            progressDialog.setCancelable(true);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void run() {
        hideProgressDialog();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, this one included,
        // so MainActivity starts as the only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
