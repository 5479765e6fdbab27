/*
 * Handles JPush broadcasts by reading the title, message, message id and a JSON extras payload
 * from the intent. A custom message whose extras carry LoginStatus "reject" becomes a logout
 * broadcast restricted to a private permission. When a notification is opened, the student named
 * in the extras is selected, the message page opens in WebViewActivity, a refresh broadcast is
 * sent, and local notifications are cleared. Other actions are only logged.
 */
package com.aldemex.msedu.component;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.aldemex.msedu.constants.Constants;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.SPUtil;

import java.util.List;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == notificationManager) {
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String action = intent.getAction();
        LogUtil.d("receive broadcast:" + action);

        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are dropped, including notification opens.
        if (null == bundle) {
            return;
        }

        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        LogUtil.d("onReceive - " + action + ", extras: title:" + title + ", msg:" + msg + ", json:" + json + ", id:" + msgId);
        String messageUrl = null, userId = null, status = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject extras = new JSONObject(json);
                // optString returns "" for a missing key, so after a successful parse these are
                // empty rather than null; they stay null only when the extras are absent or
                // invalid.
                messageUrl = extras.optString("MESSAGE_URL");
                status = extras.optString("LoginStatus");
                userId = extras.optString("STUDENT_ID");
            } catch (Exception e) {
                LogUtil.e("Unexpected: extras is not a valid json", e);
            }
        }
        //被其它端挤掉登录的通知消息
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action) && status != null && status.equals("reject")) {
            // Only receivers holding the private permission get this broadcast; no notification is
            // opened afterwards.
            Intent closeIntent = new Intent();
            closeIntent.setAction("com.aldemex.msedu.family.ACTION_LOG_OUT");
            context.sendBroadcast(closeIntent, "com.aldemex.msedu.family.permission.PRIVATE_BROADCAST");
            LogUtil.i("JPush 发送退出登录消息");
            return;
        }

        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            LogUtil.d("user click this notification.");
            openNotification(context, messageUrl, userId);
            // 清除本地所有通知
            JPushInterface.clearLocalNotifications(context);
        }
    }

    private void openNotification(final Context context, String url, final String userId) {
        List<LoginResponse.StudentsBean> users = AppUtil.getStudentsList();
        // Needs both a student id and a cached student list.
        boolean selectsStudent = !TextUtils.isEmpty(userId) && null != users;
        if (selectsStudent) {

            // Defaults to 0, so an id not in the list selects the first student, e.g. "s9" among
            // three other ids gives index 0.
            int index = 0;
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getStudent_id().equals(userId)) {
                    index = i;
                    break;
                }
            }
            // Stores the selected student index before the page URL is built and before the
            // refresh broadcast, so both read the new value.
            SPUtil.put("POSITION", index);
        }

        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent(context, WebViewActivity.class);
            // A receiver context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The pushed URL is passed through Constants.getWebUrl before it reaches the page.
            i.putExtra("page_url", Constants.getWebUrl(url));
            LogUtil.d("page_url:" + url);
            LogUtil.d("page_url getWebUrl:" + Constants.getWebUrl(url));
            context.startActivity(i);
        }

        // The refresh is sent only when a student index was stored above.
        if (selectsStudent) {
            Intent msgIntent = new Intent();
            msgIntent.setAction("com.aldemex.msedu.family.ACTION_REFRESH_MSG");
            context.sendBroadcast(msgIntent, "com.aldemex.msedu.family.permission.PRIVATE_BROADCAST");
        }
    }
}
