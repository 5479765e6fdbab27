/*
 * Opens the update database file and creates its single table from the DDL that UpdateLocalDao
 * builds. onUpgrade does nothing, so the schema stays as first created at version 1.
 */
package com.aldemex.plugin.update.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MccSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final int DATABASE_VERSION_INIT = 1;
    public static final String DATABASE_NAME = "mcc_update.db";
    public MccSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL(UpdateLocalDao.createTableSQL());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
