/*
 * Launch screen that first requires the privacy policy to be accepted, then shows a three-page
 * guide on the first launch or goes straight to the login flow. Acceptance is stored in
 * preferences under "AsscessServiceRule". Until it is stored, the policy page loads in a web view
 * and the user either agrees or cancels. Agreeing records the acceptance, reports it to MobSDK and
 * continues; cancelling closes the screen. Leaving the guide, or any later launch, starts
 * TransparentActivity, marks the guide as seen and hands this activity to ActivityManager.
 */
package com.aldemex.msedu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chatuidemo.DemoHelper;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.aldemex.msedu.constants.MyConstants;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.base.ActivityManager;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.adapter.FragmentAdapter;
import com.aldemex.msedu.ui.fragment.GuideFragment;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.msedu.utils.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page indicator and the button that leaves the guide; both are set only in initGuide.
     */
    private RadioGroup sRgIndicator;
    private TextView sTv2Login;


    @Override
    protected void init(Bundle savedInstanceState) {
        // Runs on every start, before the policy check, so it happens whether or not the user has
        // agreed yet.
        DemoHelper.getInstance().initHandler(getMainLooper());


        // Until the agree button has stored true under this key, the policy overlay is shown
        // instead of continuing.
        if (!SPUtil.getBoolean("AsscessServiceRule")){
            webView = findViewById(R.id.rule_txt);
            webView.loadUrl("http://policy.example/privacy.html");

            findViewById(R.id.service_rule_layout).setVisibility(View.VISIBLE);
            TextView serviceRuleAgree = findViewById(R.id.service_rule_agree);
            serviceRuleAgree.setText(getString(R.string.privacy_policy));
            findViewById(R.id.service_rule_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes the screen without storing anything, so the overlay appears
                    // again on the next start.
                    finish();
                }
            });
            findViewById(R.id.service_rule_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the flag first, then hides the overlay, sets the in-memory flag,
                    // reports to MobSDK, and only then continues to the guide or login.
                    SPUtil.put("AsscessServiceRule",true);
                    findViewById(R.id.service_rule_layout).setVisibility(View.GONE);
                    MyConstants.agreeServiceRule = true;
                    submitPrivacyGrantResult(true);
                    initView();
                }
            });
        }else{
            initView();
        }
    }

    /**
     * Kept so onDestroy can clear it; it stays null when the policy was already accepted.
     */
    private WebView webView;

    private void initView(){
        // IS_NOT_FIRST_LAUNCH is written only in initLogin, so the guide keeps appearing until the
        // user leaves it once.
        if (!SPUtil.getBoolean("IS_NOT_FIRST_LAUNCH")) {
            //第一次启动
            initGuide();
        } else {
            initLogin();
        }
    }

    private void initGuide(){

        ViewPager vp = findViewById(R.id.vp);
        sRgIndicator = findViewById(R.id.rg_guide_all_point);
        sTv2Login = findViewById(R.id.tv_go_main);
        vp.setVisibility(View.VISIBLE);
        sRgIndicator.setVisibility(View.VISIBLE);


        List<Fragment> list = new ArrayList<Fragment>();
        // Three guide pages, using the English images when LanguageUtil reports English.
        if (LanguageUtil.isEnglish()) {
            list.add(GuideFragment.newInstance(R.drawable.guide_page_1_english));
            list.add(GuideFragment.newInstance(R.drawable.guide_page_2_english));
            list.add(GuideFragment.newInstance(R.drawable.guide_page_3_english));
        } else {
            list.add(GuideFragment.newInstance(R.drawable.guide_page_1));
            list.add(GuideFragment.newInstance(R.drawable.guide_page_2));
            list.add(GuideFragment.newInstance(R.drawable.guide_page_3));
        }
        vp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), list));
        vp.setCurrentItem(0);
        // The indicator and the login button follow the page position reported while scrolling, so
        // they change as the pages move.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                switch (position){
                    case 0:
                        sTv2Login.setVisibility(View.GONE);
                        sRgIndicator.check(R.id.lead_radio0);
                        break;
                    case 1:
                        sTv2Login.setVisibility(View.GONE);
                        sRgIndicator.check(R.id.lead_radio1);
                        break;
                    case 2:
                        // Only the last page, position 2, shows the button that leaves the guide.
                        sTv2Login.setVisibility(View.VISIBLE);
                        sRgIndicator.check(R.id.lead_radio2);
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        sTv2Login.setOnClickListener(this);
    }

    private void initLogin(){
        Intent intent = new Intent(StartActivity.this,TransparentActivity.class);
        startActivity(intent);
        // Zero animation ids switch to the next screen with no transition.
        overridePendingTransition(0,0);
        //保存首次引导标志
        SPUtil.put("IS_NOT_FIRST_LAUNCH", true);
        ActivityManager.getInstance().popActivity(this);
    }

    @Override
    public void onClick(View v) {
        // tv_go_main is the only view given this listener, so any click here leaves the guide.
        initLogin();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is set only on the policy branch, so this cleanup is skipped when the policy was
        // already accepted.
        if (webView != null){
            webView.removeAllViews();
            webView.clearCache(true);
            webView = null;
        }
    }

    /**
     * Called only with true, from the agree button; both callbacks only log, so a failed report
     * does not stop the launch.
     */
    private void submitPrivacyGrantResult(boolean granted) {
        // 提交隐私协议授权结果
        MobSDK.submitPolicyGrantResult(granted, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                // 此处无需处理提交授权成功的逻辑
                Log.d("dddd","隐私协议授权结果提交：成功");
            }

            @Override
            public void onFailure(Throwable t) {
                // 此处无需处理提交授权失败的逻辑
                Log.d("dddd","隐私协议授权结果提交：失败");

            }
        });
    }
}
