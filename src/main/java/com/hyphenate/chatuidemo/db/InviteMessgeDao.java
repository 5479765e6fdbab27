package com.hyphenate.chatuidemo.db;

import android.content.Context;

/**
 * The IM user's stored invitations (friend and group requests) in its database.
 */
public class InviteMessgeDao {

    private final Context context;

    public InviteMessgeDao(Context context) {
        this.context = context;
    }

    /**
     * Deletes the invitations from this user or group.
     */
    public void deleteMessage(String from) {
        DemoDBManager.getInstance().getWritableDatabase(context)
                .delete(DemoDBManager.TABLE_INVITE_MESSAGES, "username = ? OR groupid = ?", new String[]{from, from});
    }
}
