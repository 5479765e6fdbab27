/*
 * Shows the About Us screen: a white title bar with a back button, and a line with the app name
 * followed by the current version name.
 */
package com.aldemex.msedu.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.VersionUtil;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TextView tvVersion = findViewById(R.id.tv_version);
        int fontColor = getResources().getColor(R.color.color_0f1c33);
        TitleBarWidget
                .injectActivity(this)
                .setBackground(android.R.color.white)
                .setTitle(R.string.title_about_us, fontColor)
                .setBackButton(R.drawable.icon_back);

        String versionName = VersionUtil.getVersionName();
        // Example: app name X and version name 1.2.0 produce the text "X V1.2.0".
        tvVersion.setText(getResources().getString(R.string.app_name) + " V" + versionName);
    }
}
