package com.hyphenate.chatuidemo.ui;

import android.content.Intent;

import com.aldemex.msedu.im.ui.ChangeBgActivity;
import com.aldemex.msedu.im.ui.UserProfileActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * The app's chat screen: a group's settings button changes the group's chat background, a tap on
 * another user's message opens that user's profile.
 */
public class ChatFragment extends EaseChatFragment {

    @Override
    protected void onEnterToChatDetails() {
        startActivity(new Intent(getActivity(), ChangeBgActivity.class).putExtra("groupId", toChatUsername));
    }

    @Override
    protected void onAvatarClick(String username) {
        UserProfileActivity.showProfileByImAccount(getActivity(), username);
    }
}
