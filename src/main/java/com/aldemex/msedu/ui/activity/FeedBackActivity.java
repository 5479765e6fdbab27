/*
 * Shows the feedback screen: a white title bar with the feedback title and a back button above the
 * activity_feed_back layout, and no other behaviour.
 */
package com.aldemex.msedu.ui.activity;

import android.os.Bundle;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.TitleBarWidget;

public class FeedBackActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        int color = getResources().getColor(R.color.color_0f1c33);
        TitleBarWidget.injectActivity(this)
                .setBackground(android.R.color.white)
                .setTitle(R.string.title_feed_back, color)
                .setBackButton(R.drawable.icon_back);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_feed_back;
    }
}
