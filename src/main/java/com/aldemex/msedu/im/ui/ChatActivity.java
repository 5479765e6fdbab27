/*
 * Hosts a chat screen: it adds a ChatFragment to the container with the launching intent's extras
 * and, for group chats, fetches member nicknames and the group background. Nicknames go into the
 * IMUtils caches and are saved to SharedPreferences as JSON. The background bitmap is drawn into
 * the iv_bg image view. A GroupBgChangeEvent from EventBus redraws or clears that image while the
 * screen is open. onDestroy disposes both requests, unregisters from EventBus and clears the
 * static activityInstance, which otherwise points at the live screen.
 */
package com.aldemex.msedu.im.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.IMUtils;
import com.hyphenate.chatuidemo.Router;
import com.hyphenate.chatuidemo.runtimepermissions.PermissionsManager;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.hyphenate.chatuidemo.ui.ChatFragment;
import com.hyphenate.easeui.domain.EaseUserExt;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.util.EasyUtils;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.im.model.GroupBackgroundResponse;
import com.aldemex.msedu.im.model.IMRetrofitService;
import com.aldemex.msedu.im.model.MyGroupNickResponse;
import com.aldemex.msedu.im.model.network.IMDefaultDisposableObserver;
import com.aldemex.msedu.model.bean.event.GroupBgChangeEvent;
import com.aldemex.msedu.utils.GlideLoadUtils;
import com.aldemex.msedu.utils.GsonUtil;
import com.aldemex.msedu.utils.SharedPreferencesUtil;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * chat activity, EaseChatFragment was used {@link #chatFragment}
 */
public class ChatActivity extends BaseActivity {

    /**
     * Set in onCreate and reset to null in onDestroy, so it is null whenever no chat screen is
     * alive.
     */
    public static ChatActivity activityInstance = null;
    private EaseChatFragment chatFragment;

    /**
     * Kept so onDestroy can cancel the nickname request if it is still running.
     */
    private Disposable mGetGroupNickDisposable;

    /**
     * Kept so onDestroy can cancel the background request if it is still running.
     */
    private Disposable mGetBgDisposable;

    private int chatType;
    private String toChatUsername;

    private ViewGroup container;
    private ImageView bgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        container = this.findViewById(R.id.container);
        bgView = this.findViewById(R.id.iv_bg);

        activityInstance = this;
        //get user id or group id
        chatType = getIntent().getIntExtra("chatType", 1);
        toChatUsername = getIntent().getStringExtra("userId");

        // Both requests start before the fragment is added; their results only fill caches and
        // bgView, so they do not depend on the fragment.
        getGroupNicks();
        getBackground();

        //use EaseChatFratFragment
        chatFragment = new ChatFragment();
        //pass parameters to chat fragment
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();//commit

        // Registration here is paired with the unregister in onDestroy; without it onChangeGroupBg
        // would never be called.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops a late response from touching views of the destroyed activity.
        if (mGetGroupNickDisposable != null && !mGetGroupNickDisposable.isDisposed()) {
            mGetGroupNickDisposable.dispose();
        }

        if (mGetBgDisposable != null && !mGetBgDisposable.isDisposed()) {
            mGetBgDisposable.dispose();
        }

        EventBus.getDefault().unregister(this);

        activityInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("userId");
        // For the same conversation the existing fragment is reused with the new extras and
        // refreshed. For a different one this screen finishes and a fresh one is started with the
        // intent.
        if (toChatUsername.equals(username)) {
            super.onNewIntent(intent);
            chatFragment.setArguments(intent.getExtras());
            chatFragment.refresh();
        } else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first. If this activity is alone in its task, the main
        // activity is started, since there is nothing beneath to return to.
        chatFragment.onBackPressed();
        if (EasyUtils.isSingleActivity(this)) {
            startActivity(new Intent(this, Router.getActivity(Router.RList.ACTIVITY_ALDEMEX_MAIN)));
        }
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are handed to PermissionsManager instead of the superclass, so the
        // permission request can learn which were granted.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    private void getGroupNicks() {
        // chat type 1 is a single chat, which has no group nicknames
        if (chatType == 1) {
            return;
        }
        mGetGroupNickDisposable = IMRetrofitService.getInstance().getGroupNicks(toChatUsername,
                new IMDefaultDisposableObserver<MyGroupNickResponse>(this) {
                    @Override
                    protected void onSuccess(MyGroupNickResponse response) throws Exception {
                        List<MyGroupNickResponse.GroupNick> nicks = response.getNicknames();
                        Map<String, EaseUserExt> map = new HashMap<>();
                        // An empty or missing list leaves both caches and the saved preference
                        // unchanged.
                        if (nicks == null || nicks.size() <= 0) {
                            return;
                        }

                        Map<String, String> nickMap = new HashMap<>();
                        for (MyGroupNickResponse.GroupNick nick : nicks) {
                            // Usernames are lower-cased before being used as keys, so lookups in
                            // both maps must use lower case.
                            nick.setUsername(nick.getUsername().toLowerCase());
                            nickMap.put(nick.getUsername(), nick.getNickname());
                            EaseUserExt userExt = new EaseUserExt(nick.getUsername());
                            userExt.setNickname(nick.getNickname());
                            userExt.setAvatar(nick.getUserImage());
                            userExt.setUserType(nick.getUserType());
                            userExt.setUuid(nick.getUserId());
                            map.put(nick.getUsername(), userExt);
                        }

                        IMUtils.addCachedGroupNicks(toChatUsername, nickMap);
                        IMUtils.addCachedUsers(map);
                        // Writing to SP_IM_Friends_Info replaces the stored value with only this
                        // group's members, serialised as JSON.
                        SharedPreferencesUtil.getInstance().putString("SP_IM_Friends_Info", GsonUtil.toJson(map));
                    }
                });
    }

    private void getBackground() {
        if (chatType == 1) {
            return;
        }

        mGetBgDisposable = IMRetrofitService.getInstance().getGroupBackground(
                EMClient.getInstance().getCurrentUser(),
                toChatUsername, new IMDefaultDisposableObserver<GroupBackgroundResponse>(this) {
                    @Override
                    protected void onSuccess(GroupBackgroundResponse response) throws Exception {
                        String url = response.getUrl();
                        // Glide loads the URL as a bitmap, and the callback sets it on bgView as a
                        // drawable when ready.
                        GlideLoadUtils.getInstance().glideLoadAsBitmap(ChatActivity.this, url, 0, new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                bgView.setImageDrawable(new BitmapDrawable(getResources(), resource));
                            }
                        });
                    }
                });
    }

    @Subscribe
    public void onChangeGroupBg(GroupBgChangeEvent event) {
        // A non-empty URL loads the new image. The empty URL posted by a delete clears the
        // background.
        if (!TextUtils.isEmpty(event.url)) {
            GlideLoadUtils.getInstance().glideLoadAsBitmap(ChatActivity.this, event.url, 0, new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    bgView.setImageDrawable(new BitmapDrawable(getResources(), resource));
                }
            });
        } else {
            bgView.setImageDrawable(null);
        }

    }
}
