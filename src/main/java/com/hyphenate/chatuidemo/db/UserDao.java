/*
 * Writes and reads the contact table of the per-account database that DemoDBManager opens.
 * saveContactList swaps the whole table for the given list in one transaction. getContactList
 * reads every row back into EaseUserExt objects keyed by username, with the initial letter filled
 * in for sorting.
 */
package com.hyphenate.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.easeui.domain.EaseUserExt;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM user's contacts in its database.
 */
public class UserDao {

    private final Context context;

    public UserDao(Context context) {
        this.context = context;
    }

    /**
     * Replaces the stored contacts with these.
     */
    public void saveContactList(List<EaseUserExt> contactList) {
        SQLiteDatabase db = DemoDBManager.getInstance().getWritableDatabase(context);
        // The delete and the inserts are one transaction: if any step throws, endTransaction runs
        // without setTransactionSuccessful, everything is rolled back, and the old contacts stay.
        db.beginTransaction();
        try {
            db.delete(DemoDBManager.TABLE_USERS, null, null);
            for (EaseUserExt user : contactList) {
                ContentValues values = new ContentValues();
                values.put("username", user.getUsername());
                values.put("nick", user.getNickname());
                values.put("nickename", user.getNickename());
                values.put("uuid", user.getUuid());
                values.put("usertype", user.getUserType());
                values.put("avatar", user.getAvatar());
                // replace rather than insert: two list entries with the same username leave only
                // the later one in the table, instead of failing on the primary key.
                db.replace(DemoDBManager.TABLE_USERS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Map<String, EaseUserExt> getContactList() {
        Map<String, EaseUserExt> users = new HashMap<>();
        try (Cursor cursor = DemoDBManager.getInstance().getWritableDatabase(context).query(DemoDBManager.TABLE_USERS,
                new String[]{"username", "nick", "nickename", "uuid", "usertype", "avatar"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                EaseUserExt user = new EaseUserExt(cursor.getString(0));
                user.setNickname(cursor.getString(1));
                user.setNickename(cursor.getString(2));
                user.setUuid(cursor.getString(3));
                user.setUserType(cursor.getInt(4));
                user.setAvatar(cursor.getString(5));
                // The initial letter is not a column; it is computed again on every read.
                EaseCommonUtils.setUserInitialLetter(user);
                users.put(user.getUsername(), user);
            }
        }
        return users;
    }
}
