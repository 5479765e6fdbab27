/*
 * Gives the DAOs one writable SQLite database for the IM account that is current when the database
 * is first asked for, and creates the contact and invitation tables when the file is new. The
 * single instance caches one open helper. closeDB closes and drops that helper, so the next
 * getWritableDatabase builds a new one for whichever account is current then.
 */
package com.hyphenate.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.chat.EMClient;

/**
 * Opens the logged-in IM user's own database (contacts, invitations) on first use; closeDB lets
 * the next use open the then current user's.
 */
public class DemoDBManager {

    static final String TABLE_USERS = "users";
    static final String TABLE_INVITE_MESSAGES = "new_friends_msgs";

    private static DemoDBManager instance;
    private SQLiteOpenHelper helper;

    public static synchronized DemoDBManager getInstance() {
        if (instance == null) {
            instance = new DemoDBManager();
        }
        return instance;
    }

    /**
     * Synchronized together with closeDB, so a close cannot null the helper between the null check
     * and its use. The file name is fixed when the helper is built: for current user "u1" it is
     * "u1_demo.db", and it stays so until closeDB.
     */
    synchronized SQLiteDatabase getWritableDatabase(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(),
                    EMClient.getInstance().getCurrentUser() + "_demo.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE_USERS + " (username TEXT PRIMARY KEY, nick TEXT, "
                            + "nickename TEXT, uuid TEXT, usertype INTEGER, avatar TEXT)");
                    db.execSQL("CREATE TABLE " + TABLE_INVITE_MESSAGES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "username TEXT, groupid TEXT, reason TEXT, time INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public synchronized void closeDB() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
