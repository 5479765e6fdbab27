/*
 * Shows the result screen after a phone login, a WeChat bind or a WeChat login. The completion
 * type from the intent picks the title and the explanation strings, and the phone number and the
 * student list also come from the intent. Every way out of the screen ends in toMainActivity: the
 * title bar back button, the system back key and a student row's inner button. toMainActivity
 * stores the student list as JSON and the chosen index through SPUtil, opens MainActivity and
 * calls ActivityManager's popAllActivity. Both back routes pass index 0.
 */
package com.aldemex.msedu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.ui.activity.base.ActivityManager;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.adapter.StudentAdapter;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.SPUtil;

import java.util.ArrayList;

/**
 * 绑定/登录 完成界面
 */
public class BindCompleteActivity extends BaseActivity implements StudentAdapter.OnInnerButtonClickListener {

    /**
     * 登录/绑定完成类型
     */
    public final static String COMPLETE_TYPE = "complete_type";
    /**
     * 手机号登录完成
     */
    public final static int TYPE_LOGIN_PHONE = 1;
    /**
     * 微信绑定完成
     */
    public final static int TYPE_BIND_WX = 2;
    /**
     * 微信登录完成
     */
    public final static int TYPE_LOGIN_WX = 3;

    @BindView(R.id.tv_complete_explain)
    TextView tvCompleteExplain;
    @BindView(R.id.tv_complete_phone)
    TextView tvCompletePhone;
    @BindView(R.id.lv_children)
    ListView lvChildren;

    /**
     * Replaced in init by the intent's list; the adapter is given it and toMainActivity serialises
     * it.
     */
    private ArrayList<LoginResponse.StudentsBean> sListOfStudents = new ArrayList<>();

    private StudentAdapter sAdapter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_bind_complete;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing extra counts as a phone login. Any value other than 1, 2 or 3 leaves title and
        // explanation empty, because the switch has no default.
        int completeType = intent.getIntExtra(COMPLETE_TYPE, TYPE_LOGIN_PHONE);
        String phone = intent.getStringExtra("phone");
        // Without a phone extra the view keeps whatever text the layout gives it.
        if (phone != null)
            tvCompletePhone.setText(phone);
        String title = "";
        String explainText = "";

        switch (completeType) {
            case TYPE_BIND_WX:
                title = getString(R.string.title_bind_complete);
                explainText = getString(R.string.complete_bind);
                break;

            case TYPE_LOGIN_PHONE:
            case TYPE_LOGIN_WX:
                title = getString(R.string.title_login_complete);
                explainText = getString(R.string.complete_login);
                break;
        }
        int color = getResources().getColor(R.color.color_0f1c33);
        TitleBarWidget.injectActivity(this).setBackground(android.R.color.white)
                .setTitle(title, color)
                .setBackButton(R.drawable.icon_back, v -> toMainActivity(0));

        tvCompleteExplain.setText(explainText);

        sListOfStudents = intent.getParcelableArrayListExtra("students_info");
        LogUtil.d("sListOfStudents:" + sListOfStudents.toString());
        sAdapter = new StudentAdapter(this, sListOfStudents);
        lvChildren.setAdapter(sAdapter);
        sAdapter.setOnInnerButtonClickListener(this);
    }

    @Override
    public void onClick(int position) {
        // The tapped row's index is the value that gets stored as POSITION.
        toMainActivity(position);
    }

    /**
     * 开启主界面
     */
    private void toMainActivity(int position) {
        Intent intent = new Intent();
        // Both preferences are written before MainActivity is started, and POSITION is an index
        // into the stored list.
        SPUtil.put("STUDENT_LIST", new Gson().toJson(sListOfStudents));
        SPUtil.put("POSITION", position);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);

        ActivityManager.getInstance().popAllActivity();

        AppUtil.startJPush(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; like the title bar back button, it enters
        // the main screen with index 0.
        toMainActivity(0);
    }
}
