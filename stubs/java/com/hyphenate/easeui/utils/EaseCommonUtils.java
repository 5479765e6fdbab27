// Stand-in for the IM SDK's UI kit (com.hyphenate.easeui): called members only.
package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.IMUtils;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * Stand-in for the IM UI kit's helpers, as the app's customized kit uses them: names come from the
 * app's IMUtils caches.
 */
public class EaseCommonUtils {

    /**
     * The first letter of the nick (else of the user name) in upper case, "#" if it is no Latin
     * letter.
     */
    public static void setUserInitialLetter(EaseUser user) {
        String name = TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname();
        char first = TextUtils.isEmpty(name) ? '#' : Character.toUpperCase(name.charAt(0));
        user.setInitialLetter(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
    }

    /**
     * The user's nick in the group (groupId may be null), else the cached nick, else the name.
     */
    public static String getUserNick(String groupId, String username) {
        String nick = groupId == null ? null : IMUtils.getCachedGroupNick(groupId, username);
        if (TextUtils.isEmpty(nick)) {
            EaseUser user = IMUtils.getCachedUser(username);
            nick = user == null ? null : user.getNickname();
        }
        return TextUtils.isEmpty(nick) ? username : nick;
    }

    /**
     * One line for a message: its text, or the attachment's name in brackets.
     */
    public static String getMessageDigest(EMMessage message) {
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return "[" + ((EMFileMessageBody) message.getBody()).getFileName() + "]";
    }
}
