package com.hyphenate.chatuidemo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aldemex.msedu.App;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserDao;
import com.hyphenate.easeui.domain.EaseUserExt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's IM state beside the SDK: the current IM user, the contacts (kept in memory and in the
 * user's database), the current user's profile, and logout.
 */
public class DemoHelper {

    /**
     * Told on the main thread when a contact sync ended.
     */
    public interface DataSyncListener {
        void onSyncComplete(boolean success);
    }

    private static DemoHelper instance;

    private Handler handler = new Handler(Looper.getMainLooper());
    private String username;
    private Map<String, EaseUserExt> contactList;
    private UserProfileManager userProfileManager = new UserProfileManager();
    private final List<DataSyncListener> syncContactsListeners = new CopyOnWriteArrayList<>();

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * Listeners are told through a handler on this looper.
     */
    public void initHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public void setCurrentUserName(String username) {
        this.username = username;
    }

    /**
     * The name set by setCurrentUserName, else the SDK's logged-in user ("" if none).
     */
    public String getCurrentUsernName() {
        return username != null ? username : EMClient.getInstance().getCurrentUser();
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /**
     * The live map of contacts, read from the user's database the first time after a login.
     */
    public synchronized Map<String, EaseUserExt> getContactList() {
        if (contactList == null && !TextUtils.isEmpty(EMClient.getInstance().getCurrentUser())) {
            contactList = new UserDao(App.getAppContext()).getContactList();
        }
        return contactList != null ? contactList : new HashMap<String, EaseUserExt>();
    }

    public void addSyncContactListener(DataSyncListener listener) {
        syncContactsListeners.add(listener);
    }

    public void removeSyncContactListener(DataSyncListener listener) {
        syncContactsListeners.remove(listener);
    }

    public void notifyContactsSyncListener(final boolean success) {
        for (final DataSyncListener listener : syncContactsListeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSyncComplete(success);
                }
            });
        }
    }

    /**
     * Forgets the user's state at once, then logs out of the SDK (callback may be null).
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        synchronized (this) {
            username = null;
            contactList = null;
            userProfileManager = new UserProfileManager();
        }
        DemoDBManager.getInstance().closeDB();
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * The logged-in user's own profile.
     */
    public static class UserProfileManager {

        private EaseUserExt currentUser;

        public synchronized void setCurrentUser(String uuid, int userType, String nickname, String nickename, String avatar) {
            currentUser = new EaseUserExt(EMClient.getInstance().getCurrentUser());
            currentUser.setUuid(uuid);
            currentUser.setUserType(userType);
            currentUser.setNickname(nickname);
            currentUser.setNickename(nickename);
            currentUser.setAvatar(avatar);
        }

        public synchronized void setCurrentUserAvatar(String avatar) {
            if (currentUser == null) {
                currentUser = new EaseUserExt(EMClient.getInstance().getCurrentUser());
            }
            currentUser.setAvatar(avatar);
        }
    }
}
