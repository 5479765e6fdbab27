package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.aldemex.msedu.ui.activity.base.ActivityManager;
import com.aldemex.msedu.utils.language.LanguageUtil;

/**
 * Base of the chat screens: in the app's language and on the app's activity stack, so logout
 * closes them with the rest.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.applyLanguage(this);
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
