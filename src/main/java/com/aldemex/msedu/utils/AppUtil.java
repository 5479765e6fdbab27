/*
 * Reads the signed-in family account state that SPUtil keeps in shared preferences and drives
 * login-dependent services from it. The stored STUDENT_LIST JSON is parsed by getStudentsList, and
 * the stored POSITION picks the selected entry for getStudent and getFamilyId. startJPush uses
 * that same list and family id to tag and alias the push user. Verification-code send times are
 * saved per calling id and later turned into a remaining resend countdown in seconds. Logout
 * either notifies the server first or, when kicked, skips that, and then sends a
 * permission-guarded ACTION_LOG_OUT broadcast and calls DemoHelper's logout.
 */
package com.aldemex.msedu.utils;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chatuidemo.DemoHelper;
import com.aldemex.msedu.component.JPushTagsOperator;
import com.aldemex.msedu.constants.MyConstants;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AppUtil  业务上的工具类
 */

public class AppUtil {
    //倒计时60秒
    public final static int COUNTDOWN = 60;
    /**
     * Process-wide mutable flag; it starts false and nothing in this class sets or reads it.
     */
    public static boolean hasPostDynamicPermission = false;
    /**
     * 获取当前选中Student的FamilyId
     */
    public static String getFamilyId() {
        // Same lookup as getStudent: POSITION (default 0) indexes the parsed list, and null comes
        // back when the list is missing or empty or the chosen entry is null.
        ArrayList<LoginResponse.StudentsBean> studentsBeans = getStudentsList();
        int position = SPUtil.getInt("POSITION", 0);
        if (studentsBeans != null && studentsBeans.size() != 0) {
            LoginResponse.StudentsBean studentsBean = studentsBeans.get(position);
            if (studentsBean == null) return null;
            return studentsBean.getFamily_id();
        }
        return null;
    }


    /**
     * 获取当前选中Student的用户类型
     */
    public static int getUserType() {
        // Constant 3, whichever student is selected.
        return 3;
    }

    /**
     * 获取当前选中Student
     */
    public static LoginResponse.StudentsBean getStudent() {
        ArrayList<LoginResponse.StudentsBean> studentsBeans = getStudentsList();
        int position = SPUtil.getInt("POSITION", 0);
        if (studentsBeans != null && studentsBeans.size() != 0) {
            return studentsBeans.get(position);
        }
        return null;
    }

    /**
     * 从SP读取字符串并解析为list<Student>
     */
    @Nullable
    public static ArrayList<LoginResponse.StudentsBean> getStudentsList() {
        // Gson returns null for a null or empty string, which is why the result is @Nullable and
        // callers check it; the anonymous TypeToken keeps the element type so entries come back as
        // StudentsBean objects.
        String json = SPUtil.getString("STUDENT_LIST");
        return new Gson()
                .fromJson(json, new TypeToken<ArrayList<LoginResponse.StudentsBean>>() {
                }.getType());
    }

    /**
     * 获取当前手机号
     */
    public static String getMobile() {
        return SPUtil.getString("MOBILE");
    }

    /**
     * 打开极光推送
     */
    public static void startJPush(Context context) {
        // Push is resumed before the student check, so it stays on even when the early return
        // below skips tagging.
        JPushInterface.resumePush(context);

        // 给极光的用户打上标签
        Set<String> tag = new HashSet<>();
        List<LoginResponse.StudentsBean> studentsList = getStudentsList();
        // With no stored students, no tag or alias is set.
        if (studentsList == null || studentsList.size() == 0) {
            return;
        }
        tag.add(MyConstants.getUniqueID());
        JPushTagsOperator.addJPushTag(context, tag);
        // The alias is the selected student's family id, which getFamilyId may return as null.
        JPushTagsOperator.setJPushAlias(context, AppUtil.getFamilyId());
    }

    /**
     * 关闭极光推送
     */
    public static void stopJPush(Context context) {
        // Besides stopping push, this removes notifications already shown by it.
        JPushInterface.stopPush(context);
        JPushInterface.clearLocalNotifications(context);
    }

    /**
     * 存储发送验证码的时刻
     */
    public static void saveSendVerifyCodeTime(String countryCallingId) {
        // The map handed to SPUtil holds only this calling id and its send time in milliseconds.
        Map<String, String> sendVerifyCodeMap = new HashMap<>();
        sendVerifyCodeMap.put(countryCallingId, String.valueOf(System.currentTimeMillis()));
        SPUtil.putHashMapData("SEND_VERIFYCODE_INFO", sendVerifyCodeMap);
    }

    /**
     * 获取再次发送验证码的倒计时
     */
    public static long getResendVerifyCodeCountDown(String countryCallingId) {
        // 重新发送验证码的倒计时; 0 when no code was sent in the last COUNTDOWN seconds
        long resendCountDown = 0;
        // 获取发送验证码的时间
        String sendVerifyCodeTimeStr = SPUtil.getHashMapData("SEND_VERIFYCODE_INFO").get(countryCallingId);
        if (sendVerifyCodeTimeStr != null && sendVerifyCodeTimeStr.length() != 0) {
            long sendVerifyCodeTimeLong = Long.parseLong(sendVerifyCodeTimeStr);
            long nowTime = System.currentTimeMillis();
            // Example: sent 12,500 ms ago gives time 12500, below 60000, so the countdown is 60 -
            // 12 = 48 after integer division. The nowTime check yields 0 if the clock now reads
            // earlier than the stored time.
            long time = nowTime - sendVerifyCodeTimeLong;
            //如果当前系统时间与发送验证码时间间隔小于COUNTDOWN并且当前时间大于
            // 上次发送验证码的时间
            if (time < COUNTDOWN * 1000 && nowTime >= sendVerifyCodeTimeLong) {
                // 计算剩余时间
                resendCountDown = COUNTDOWN - time / 1000;
            }
        }
        return resendCountDown;
    }

    /**
     * 是否可以再次发送验证码
     */
    public static boolean canResendVerifyCode(String countryCallingId) {
        // True once no countdown is left; within the first second after a send it is still the
        // full COUNTDOWN.
        return AppUtil.getResendVerifyCodeCountDown(countryCallingId) <= 0;
    }

    /**
     * 调用logout退出登录
     */
    public static void logout(Context context) {
        // Passes notKicked as true, so the server is told about the logout.
        logout(context, true);
    }

    /**
     * 调用logout退出登录
     * notKicked为false时表示被踢下线
     */
    public static void logout(Context context, boolean notKicked) {
        //通知服务器登出
        if (notKicked) {
            // Stored mobile and secret key identify the session to the server logout call.
            String mobile = SPUtil.getString("MOBILE");
            String secretKey = SPUtil.getString("SECRET_KEY");
            // Each of the three callbacks ends in sendBroadcast, so receivers hear of the logout
            // whether the server accepted it, the network failed or a business error came back;
            // the super calls run the default handling first. DemoHelper's logout after the branch
            // is called from this method, not from these callbacks.
            RetrofitService.getInstance().logout(mobile, secretKey, new DefaultDisposableObserver<String>(context) {
                @Override
                public void onSuccess(String logoutResponse) {
                    sendBroadcast();
                }

                @Override
                protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    super.onFailure(e, isNetWorkError);
                    sendBroadcast();
                }

                @Override
                protected void onBusinessError(int errorCode, String errorMsg) throws Exception {
                    super.onBusinessError(errorCode, errorMsg);
                    sendBroadcast();
                }

                private void sendBroadcast() {
                    Intent intent = new Intent();
                    intent.setAction("com.aldemex.msedu.family.ACTION_LOG_OUT");
                    // The extra carries notKicked so receivers can tell a normal logout (true)
                    // from being kicked (false).
                    intent.putExtra("common_logout", notKicked);
                    // Only receivers holding this permission get the broadcast.
                    context.sendBroadcast(intent, "com.aldemex.msedu.family.permission.PRIVATE_BROADCAST");
                    LogUtil.i("logout 发送退出登录消息");
                }
            });
        } else {
            // Kicked path: no server call, the same broadcast goes out at once with the extra set
            // to false.
            Intent intent = new Intent();
            intent.setAction("com.aldemex.msedu.family.ACTION_LOG_OUT");
            intent.putExtra("common_logout", notKicked);
            context.sendBroadcast(intent, "com.aldemex.msedu.family.permission.PRIVATE_BROADCAST");
            LogUtil.i("logout 发送退出登录消息");
        }
        //环信退出登录
        DemoHelper.getInstance().logout(true, null);
    }
}
