package com.aldemex.msedu.im.ui;

import android.os.Bundle;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.TitleBarWidget;

/**
 * The chat settings screen opened from the settings; the code names no setting for it.
 */
public class ChatSettingActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        TitleBarWidget.injectActivity(this)
                .setTitle(R.string.title_chat_setting, getResources().getColor(R.color.color_0f1c33))
                .setBackButton(R.drawable.icon_back);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_chat_setting;
    }
}
