/*
 * Builds the chat identity of the logged-in parent, signs them in to the Hyphenate chat server,
 * and refreshes the local contact list from two sources. `login` registers the user with the app's
 * IM backend, then hands the first returned account to `loginIM`, which decrypts its password and
 * calls the SDK login. `loginIm` is a separate direct login that uses a fixed password literal.
 * `getContactListFromServer` and `getContactListFromGroupChat` each resolve a set of IDs into IM
 * user records on an IO thread and end in `saveContactList`, which replaces the shared in-memory
 * contact map, the user cache and the database rows.
 */
package com.aldemex.msedu.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chatuidemo.DemoApplication;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.IMUtils;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserDao;
import com.hyphenate.easeui.domain.EaseUserExt;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.aldemex.msedu.App;
import com.aldemex.msedu.im.model.IMRetrofitService;
import com.aldemex.msedu.im.model.IMUserBean;
import com.aldemex.msedu.im.model.IMUserRequest;
import com.aldemex.msedu.im.model.IMUserResponse;
import com.aldemex.msedu.im.model.network.IMDefaultDisposableObserver;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.bean.ShareToUser;
import com.aldemex.msedu.model.bean.UserInfoResponse;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.BaseResponse;
import com.aldemex.msedu.utils.AesEncryptUtil;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.TimeUtil;
import com.aldemex.msedu.utils.VersionUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class IMLoginHelper {
    private static final String TAG = IMLoginHelper.class.getSimpleName();

    /**
     * Login entry point: registers or looks up the IM account for the given user, then chains into
     * `loginIM`. Every outcome reaches `callBack` only when it is non-null: `onGetAccountError`
     * for a network, business or empty-result failure, and otherwise whatever `loginIM` reports.
     */
    public static void login(final Activity activity, UserInfoResponse userInfo, final LoginCallBack callBack) {

        // 处理用户姓名,姓名(关系)
        String relation = "(" + userInfo.getRELATION_VALUE() + ")";
        // Builds slash-joined display names with the relation after each child; for students "Tom"
        // and "Amy" with relation "Father" the nickname becomes "Tom(Father)/Amy(Father)". With no
        // students, both names stay empty strings.
        StringBuilder sb = new StringBuilder();
        StringBuilder sb_ename = new StringBuilder();
        List<LoginResponse.StudentsBean> students = AppUtil.getStudentsList();
        if (students != null) {
            for (LoginResponse.StudentsBean student : students) {

                if (sb.length() > 0) {
                    sb.append("/");
                }
                sb.append(student.getStudent_name());
                if (sb.length() > 0) {
                    sb.append(relation);
                }

                if (sb_ename.length() > 0) {
                    sb_ename.append("/");
                }
                sb_ename.append(student.getStudent_ename());
                if (sb_ename.length() > 0) {
                    sb_ename.append(relation);
                }
            }
        }
        // The account is keyed by the parent's mobile number, so the same phone maps to the same
        // IM account on every login.
        IMUserBean bean = new IMUserBean();
        bean.setUuid(userInfo.getMobile());
        bean.setNickname(sb.toString());
        bean.setNickename(sb_ename.toString());
        bean.setChatFaceUrl(userInfo.getUser_image());
        // Type 3 matches the parent branch used by the contact filters below.
        bean.setUserType(3);
        bean.setAppType("Android" + " " + android.os.Build.MODEL);
        bean.setAppVersion(VersionUtil.getVersionName());
        // 验签时间戳，统一格式YYYYMMDDHHMMSS
        bean.setTimestamp(TimeUtil.getCurrentTime("yyyyMMddHHmmss"));

        // The observer is built with the activity, and each error override calls super before
        // reporting, so the base observer's own handling runs first.
        IMRetrofitService.getInstance().registerUsers(bean, new IMDefaultDisposableObserver<IMUserResponse>(activity) {
            @Override
            public void onSuccess(IMUserResponse imUserResponse) {
                List<IMUserBean> list = imUserResponse.getUsers();
                // A null or empty user list means the backend returned no account to log in with,
                // so this is reported as an account error and no chat login is tried.
                if (list == null || list.size() == 0) {
                    if (callBack != null)
                        callBack.onGetAccountError();
                    return;
                }
                // Only the first returned account is used; any other entries are ignored.
                IMUserBean userInfo = list.get(0);
                LogUtil.d("im user:" + userInfo);
                loginIM(activity, userInfo, callBack);
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                super.onFailure(e, isNetWorkError);
                if (callBack != null)
                    callBack.onGetAccountError();
            }

            @Override
            protected void onBusinessError(int code, String msg) throws Exception {
                super.onBusinessError(code, msg);
                if (callBack != null)
                    callBack.onGetAccountError();
            }
        });
    }


    /**
     * Performs the SDK login for an account returned by the backend. The stored password is Base64
     * text that is decoded and then AES-CBC decrypted with the fixed key and IV below; only the
     * decrypted text is sent to `EMClient.login`.
     */
    private static void loginIM(final Activity activity, final IMUserBean userInfo, final LoginCallBack callBack) {
        final String currentUsername = userInfo.getUsername();
        final String currentPassword = userInfo.getPassword();
        byte[] decryptedBytes = AesEncryptUtil.aesCbcPkcs5PaddingDecrypt(Base64.decode(currentPassword.getBytes(), Base64.DEFAULT),
                "KEY_PLACEHOLDER_", "IV_PLACEHOLDER__");
        // A null result means decryption failed. `onLoginError(0, null)` is then called directly
        // on the current thread, not posted to the UI thread as the SDK outcomes are.
        if (decryptedBytes == null) {
            if (callBack != null) {
                callBack.onLoginError(0, null);
            }
            return;
        }
        final String decryptedPass = new String(decryptedBytes);

        // The local chat database is closed and the current user name is set before the SDK login
        // starts, so the name is already switched when the login callbacks run.
        DemoDBManager.getInstance().closeDB();
        DemoHelper.getInstance().setCurrentUserName(currentUsername);
        final long start = System.currentTimeMillis();
        Log.d(TAG, "EMClient.getInstance().login");
        // 调用sdk登陆方法登陆聊天服务器
        EMClient.getInstance().login(currentUsername, decryptedPass, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.d(TAG, "login: onSuccess");
                // ** manually load all local groups and conversation
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                // update current user's display name for push
                boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(
                        DemoApplication.currentUserNick.trim());
                // A failed push-nickname update is only logged and does not fail the login.
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                // Records the backend account's uuid, type, both names and avatar as the current
                // user's profile, so the profile manager holds the signed-in identity.
                DemoHelper.getInstance().getUserProfileManager().setCurrentUser(userInfo.getUuid(), userInfo.getUserType(),
                        userInfo.getNickname(), userInfo.getNickename(),userInfo.getChatFaceUrl());

                if (callBack != null) {
                    // SDK callbacks may arrive off the main thread, so success is posted to the
                    // activity's UI thread before the caller sees it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoginSuccess();
                        }
                    });

                }
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d(TAG, "login: onProgress");
            }

            @Override
            public void onError(final int code, final String message) {
                Log.d(TAG, "login: onError: " + code);
                // The SDK error code and message are passed to the caller unchanged, also on the
                // UI thread.
                if (callBack != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoginError(code, message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Direct chat login by user name with a fixed password literal. It skips backend registration
     * and the profile setup done in `loginIM`, but on success it also restores offline messages
     * and records the login time.
     */
    public static void loginIm(final Activity activity, final String username, final LoginCallBack callBack) {

        // Hyphens and spaces are stripped from the name first, so "138-0000 1111" logs in as
        // "13800001111".
        EMClient.getInstance().login(username.replace("-","").replace(" ",""), "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.d("ddddddddd", "环信 login: onSuccess = " + username);
                // ** manually load all local groups and conversation
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // Offline messages are restored only after groups and conversations are loaded
                // into memory, and the login time is saved afterwards.
                OfflineMessageHelper.recovery(activity);
                OfflineMessageHelper.saveLastLoginTime();

                // update current user's display name for push
                boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(
                        DemoApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("ddddddddd", "update current user nick fail");
                }
                if (callBack != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoginSuccess();
                        }
                    });

                }
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d(TAG, "login: onProgress");
            }

            @Override
            public void onError(final int code, final String message) {
                Log.d("ddddddddd", "环信  login: onError: " + code+message);
                if (callBack != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoginError(code, message);
                        }
                    });
                }
            }
        });
    }


    /**
     * 获取联系人
     *
     * @param uuid
     */
    @SuppressLint("CheckResult")
    public static void getContactListFromServer(String uuid) {
        // Fetches the user's contacts from the school service, resolves them to IM accounts, and
        // saves them. The work runs on IO threads; any failure, including an empty list, ends in
        // the empty error consumer, so the contact list is left as it was.
        final long starttime = System.currentTimeMillis();
        // The request body is a single-quoted JSON-like string with the uuid spliced in as text.
        String content = "{'userid':'" + uuid + "'}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), content);
        RetrofitService.getInstance().getApi().QueryXXTUser(body)
                .flatMap(new Function<BaseResponse<String>, ObservableSource<IMUserResponse>>() {
                    @Override
                    public ObservableSource<IMUserResponse> apply(BaseResponse<String> baseResponse) throws Exception {

                        // Only status 200 with non-empty data goes on; every other response
                        // throws, which sends the chain to the error consumer.
                        if (baseResponse.getStatusCode() == 200 && baseResponse.getData() != null
                                && baseResponse.getData().length() != 0) {
                            String userListJson = baseResponse.getData();
                            List<ShareToUser> shareToUserList = RetrofitService.buildGson().fromJson(userListJson,
                                    new TypeToken<List<ShareToUser>>() {
                                    }.getType());
                            if (shareToUserList == null || shareToUserList.size() == 0) {
                                throw new Exception("");
                            }
                            // 过滤重复联系人
                            List<ShareToUser> result = filterQueryXXTUser(shareToUserList);

                            // Keyed by uuid, so two contacts that resolve to the same uuid become
                            // one request entry, and the later one wins.
                            Map<String, IMUserBean> imUserBeanMap = new HashMap<>();
                            for (ShareToUser shareToUser : result) {
                                IMUserBean bean = new IMUserBean();
                                bean.setUserType(shareToUser.getUserType());
                                // Parents (type 3) are identified in IM by mobile number, and all
                                // other types by user id, matching how `login` registers parent
                                // accounts with their mobile.
                                bean.setUuid(shareToUser.getUserType() == 3 ? shareToUser.getMobile() : shareToUser.getUserId());
                                imUserBeanMap.put(bean.getUuid(), bean);
                            }

                            // Only the unique uuids are sent; the type set on each bean is not
                            // part of the request.
                            IMUserRequest request = new IMUserRequest(Arrays.asList(imUserBeanMap.keySet().toArray()));
                            Gson gson = new Gson();
                            String jsonStr = gson.toJson(request);
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                                    jsonStr);

                            return IMRetrofitService.getInstance().getApi().getUsersByIMUUID(body);
                        } else {
                            throw new Exception("");
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<IMUserResponse>() {
                    @Override
                    public void accept(IMUserResponse response) throws Exception {
                        // Only response code 0 updates the contacts; any other code is dropped
                        // without notice.
                        if (response != null && response.getCode() == 0) {
                            LogUtil.d("getContactList success," + (System.currentTimeMillis() - starttime) + "ms");
                            saveContactList(response.getUsers());
                        }
                    }

                }, new Consumer<Throwable>() {
                    // Errors from any stage, including the thrown empty-data exceptions, end here
                    // and are ignored.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @SuppressLint("CheckResult")
    /**
     * 获取群聊中的联系人
     */
    public static void getContactListFromGroupChat() {
        // Collects the members of every joined group, resolves them to IM user records by chat
        // user name, and saves a filtered contact list based on the current user's type. Like the
        // server variant, it runs on IO threads and ignores all errors.
        final long starttime = System.currentTimeMillis();
        // Emits a single list; a `HyphenateException` from `getAllGroupMembers` goes to the error
        // consumer instead.
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                e.onNext(getAllGroupMembers());
            }
        }).flatMap(new Function<List<String>, Observable<IMUserResponse>>() {
            @Override
            public Observable<IMUserResponse> apply(List<String> strings) throws Exception {
                // Unlike the server variant, members are looked up by IM user name rather than by
                // uuid.
                IMUserRequest request = new IMUserRequest(strings);
                Gson gson = new Gson();
                String jsonStr = gson.toJson(request);
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr);
                return IMRetrofitService.getInstance().getApi().getUsersByIMUsername(body);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<IMUserResponse>() {
                    @Override
                    public void accept(IMUserResponse response) throws Exception {
                        if (response != null && response.getCode() == 0) {
                            LogUtil.d("getContactList success," + (System.currentTimeMillis() - starttime) + "ms");
                            // Per the branch comments, type 2 (teacher) keeps every member, type 1
                            // (student) keeps only teachers, and type 3 (parent) keeps teachers
                            // and their own children. Any other type saves nothing.
                            if (AppUtil.getUserType() == 2) {
                                saveContactList(response.getUsers());
                            } else if (AppUtil.getUserType() == 1) {
                                // 学生只显示老师
                                List<IMUserBean> contacts = new ArrayList<>();
                                for (IMUserBean user : response.getUsers()) {
                                    if (user.getUserType() == 2) {
                                        contacts.add(user);
                                    }
                                }
                                saveContactList(contacts);
                            } else if (AppUtil.getUserType() == 3) {
                                // 家长只显示老师和自己的孩子
                                List<IMUserBean> contacts = new ArrayList<>();
                                List<LoginResponse.StudentsBean> studentsList = AppUtil.getStudentsList();
                                for (IMUserBean user : response.getUsers()) {
                                    if (user.getUserType() == 2) {
                                        contacts.add(user);
                                    } else if (user.getUserType() == 1 && studentsList != null) {
                                        for (LoginResponse.StudentsBean studentsBean : studentsList) {
                                            if (user.getUuid().equals(studentsBean.getStudent_id())) {
                                                contacts.add(user);
                                            }
                                        }
                                    }
                                }
                                saveContactList(contacts);
                            }
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 刷新缓存以及本地联系人
     *
     * @param contactList
     */
    private static void saveContactList(List<IMUserBean> contactList) {
        // Converts IM user records into contact objects and writes them to the user cache, the
        // shared in-memory contact map and the local database, then notifies the contact sync
        // listeners. It expects a non-null list; an empty list clears the contacts.
        Map<String, EaseUserExt> users = new HashMap<>();
        for (IMUserBean item : contactList) {
            // username为环信用户名
            EaseUserExt user = new EaseUserExt(item.getUsername());
            user.setUuid(item.getUuid());
            user.setNickname(item.getNickname());
            user.setNickename(item.getNickename());
            user.setUserType(item.getUserType());
            user.setAvatar(item.getChatFaceUrl());
            // 设置user 头像字母
            EaseCommonUtils.setUserInitialLetter(user);
            // Keyed by chat user name, so duplicate names collapse to the last record.
            users.put(item.getUsername(), user);
        }

        // 缓存IM用户信息
        IMUtils.addCachedUsers(users);

        long start = System.currentTimeMillis();
        // 保存到内存中
        DemoHelper.getInstance().getContactList().clear();
        DemoHelper.getInstance().getContactList().putAll(users);

        // 保存到本地数据库
        UserDao dao = new UserDao(App.getAppContext());
        // The database gets the same set as memory; the listeners are then told the sync
        // succeeded.
        dao.saveContactList(new ArrayList<EaseUserExt>(users.values()));
        DemoHelper.getInstance().notifyContactsSyncListener(true);
        LogUtil.d("saveContactList times:" + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Gathers the owner, the admins and all paged members of every group joined on the server into
     * one de-duplicated list of chat user names. It returns an empty list when there are no
     * groups.
     */
    private static List<String> getAllGroupMembers() throws HyphenateException {
        List<String> members = new ArrayList<>();
        try {
            List<EMGroup> groups = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
            if (groups == null || groups.size() == 0)
                return members;

            for (EMGroup group : groups) {
                members.add(group.getOwner());
                members.addAll(group.getAdminList());
                EMCursorResult<String> result = null;

                // Members are fetched 1000 at a time; the first call uses an empty cursor, and the
                // loop continues while the server returns a non-empty cursor.
                do {
                    result = EMClient.getInstance().groupManager().fetchGroupMembers(
                            group.getGroupId(),
                            result != null ? result.getCursor() : "",
                            1000);
                    EMLog.d(TAG, "fetchGroupMembers result.size:" + result.getData().size());

                    members.addAll(result.getData());
                } while (result.getCursor() != null && !result.getCursor().isEmpty());
            }
            // 去重
            Set<String> set = new HashSet<>(members);
            // Passing the names through a HashSet removes owners and admins that also appear as
            // members, but the order of the list is lost.
            members.clear();
            members.addAll(set);

        } catch (HyphenateException e) {
            // The exception is logged and rethrown, so the caller's Rx chain still receives it.
            e.printStackTrace();
            throw e;
        }
        return members;
    }

    // 过滤QueryXXTUser接口返回列表中的重复联系人
    public static List<ShareToUser> filterQueryXXTUser(List<ShareToUser> shareToUserList) {
        // Removes duplicate contacts from the school service. Non-parent entries are keyed by user
        // id, and parent entries sharing a mobile number are merged into one whose names are
        // joined with "/". The list it returns has a fixed size, and its order follows HashMap
        // iteration.
        Map<String, ShareToUser> result = new HashMap<>();
        Map<String, List<ShareToUser>> parentMap = new HashMap<>();
        for (ShareToUser shareToUser : shareToUserList) {
            String type = shareToUser.getType();
            String userType = shareToUser.getUserType() + "";
            String userId = shareToUser.getUserId();
            String mobile = shareToUser.getMobile();
            // Only entries whose type is "2" or "4" are kept, and entries without a user id are
            // skipped.
            if (!type.equals("2") && !type.equals("4")) {
                continue;
            }
            if (TextUtils.isEmpty(userId)) {
                continue;
            }
            // A parent with no mobile number is dropped, because parents are grouped and later
            // identified by mobile.
            if (userType.equals("3")) {
                if (TextUtils.isEmpty(mobile)) {
                    continue;
                }
                List<ShareToUser> list = parentMap.get(mobile);
                boolean isAdded = false;
                if (list != null) {
                    for (ShareToUser child : list) {
                        // Inside one mobile group, a user id already present is not added again,
                        // so the same parent listed twice counts once.
                        if (child.getUserId().equals(userId)) {
                            isAdded = true;
                            break;
                        }
                    }
                    if (!isAdded) {
                        list.add(shareToUser);
                    }
                } else {
                    list = new ArrayList<>();
                    list.add(shareToUser);
                }
                // Puts the list back on every pass, which is needed the first time because the
                // newly created list is not yet in the map.
                parentMap.put(mobile, list);
            } else {
                // Non-parent duplicates replace each other by user id, keeping the last one.
                result.put(userId, shareToUser);
            }
        }

        // For two parent entries under one mobile, with ids u1 and u2 and names "Tom" and "Amy",
        // the output is one entry with id u1 and name "Tom/Amy". Empty names are skipped, so no
        // blank segments appear.
        for (String mobile : parentMap.keySet()) {
            List<ShareToUser> list = parentMap.get(mobile);
            // Copies the first entry so the merged names do not change the input objects.
            ShareToUser shareToUser = list.get(0).clone();
            // 合并同一手机号下的姓名
            StringBuilder sb = new StringBuilder();
            StringBuilder sb_ename = new StringBuilder();
            for (ShareToUser user : list) {
                if (!TextUtils.isEmpty(user.getName())) {
                    if (sb.length() > 0) {
                        sb.append("/");
                    }
                    sb.append(user.getName());
                }
                if (!TextUtils.isEmpty(user.getEname())) {
                    if (sb_ename.length() > 0) {
                        sb_ename.append("/");
                    }
                    sb_ename.append(user.getEname());
                }
            }
            shareToUser.setName(sb.toString());
            shareToUser.setEname(sb_ename.toString());
            // Stored under the first entry's user id, which replaces any earlier entry with that
            // id.
            result.put(shareToUser.getUserId(), shareToUser);
        }
        return Arrays.asList(result.values().toArray(new ShareToUser[]{}));
    }

    /**
     * Three outcomes of `login`/`loginIm`: `onGetAccountError` when no IM account could be
     * obtained, `onLoginError` with the SDK code (or 0 and null when the password cannot be
     * decrypted), and `onLoginSuccess`.
     */
    public interface LoginCallBack {
        void onLoginError(int code, String message);

        void onGetAccountError();

        void onLoginSuccess();
    }
}
