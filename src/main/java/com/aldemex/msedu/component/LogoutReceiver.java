/*
 * Handles the app's logout broadcast. It stops push and optionally shows a toast. It then resets
 * login-related preferences and brings the user to LoginActivity, starting one only when none is
 * already tracked. Intents with any other action are ignored.
 */
package com.aldemex.msedu.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.LoginActivity;
import com.aldemex.msedu.ui.activity.base.ActivityManager;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.msedu.utils.ToastUtil;

public class LogoutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.aldemex.msedu.family.ACTION_LOG_OUT".equals(intent.getAction())) {
            AppUtil.stopJPush(context);
            LogUtil.d("执行退出登录!:Mac="+WifiComponent.getLocalMacAddress());
            // A sender sets common_logout to true to suppress the toast; a missing extra reads as
            // false, so the toast shows.
            if (!intent.getBooleanExtra("common_logout",false)) {
                ToastUtil.showShortToastCenter(context.getString(R.string.logout_account));
            }
            // Overwrites the stored secret key, marks the logged-out state and clears the stored
            // mobile number before navigation.
            SPUtil.put("SECRET_KEY", "test");
            SPUtil.put("LOGOUT", true);
            SPUtil.put("MOBILE", null);
            LogUtil.d("清除了user_id, company_id");
            boolean hasLogin = ActivityManager.getInstance().hasOneActivity(LoginActivity.class.getSimpleName());
            LogUtil.d("has LoginActivity:" + hasLogin);
            if (!hasLogin) {
                //避免多次启动LoginActivity
                Intent openLogin = new Intent();
                openLogin.setClass(context, LoginActivity.class);
                // A receiver's context is not an activity, so NEW_TASK is required to start an
                // activity from here.
                openLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(openLogin);
            }
            // This runs in both branches, so the keep-one step applies even when the login screen
            // was already open.
            ActivityManager.getInstance().keepOneActivity(LoginActivity.class.getSimpleName());
        }
    }

}
