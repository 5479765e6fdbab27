/*
 * Stores records of update packages in the MCC_DOWNLOAD SQLite table, matching rows by the
 * NEW_VERSION string rather than by _id. getContentValues and getEntity map UpdateLocalInfo
 * objects to and from rows. Each method that touches storage opens the database through the
 * helper, runs one statement and closes it in finally. All of them share the db field under the
 * mDatabaseSync lock, which is reentrant, so insertOrUpdate can call isExist and update, and
 * insertList can call insertOrUpdate, without blocking itself.
 */
package com.aldemex.plugin.update.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.util.MCCUpdateConstant;

import java.util.ArrayList;
import java.util.List;

public class UpdateLocalDao {
    private MccSQLiteOpenHelper helper;
    /**
     * The one handle shared by all methods; closeDB closes it and sets it to null after every
     * operation, so no handle is kept between calls.
     */
    private SQLiteDatabase db;
    private final String tableName;
    private static final String TABLE_NAME = "MCC_DOWNLOAD";

    /**
     * Guards db: each method reassigns and closes the shared field, so two threads running at once
     * could close each other's handle.
     */
    private final Object mDatabaseSync = new Object();

    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_LOCAL_PATH = "LOCAL_PATH";
    private static final String COLUMN_NAME_REMOTE_PATH = "REMOTE_PATH";
    private static final String COLUMN_NAME_INSTALL_PATH = "INSTALL_PATH";
    /**
     * Both size columns are TEXT: getContentValues writes decimal strings and getEntity parses
     * them back to long.
     */
    private static final String COLUMN_NAME_FILE_DOWNLOAD_SIZE = "DOWNLOAD_SIZE";
    private static final String COLUMN_NAME_REMOTE_FILE_SIZE = "REMOTE_SIZE";
    private static final String COLUMN_NAME_DOWNLOAD_STATUS = "DOWNLOAD_STATUS";
    private static final String COLUMN_NAME_UPDATE_CONTENT = "UPDATE_CONTENT";
    private static final String COLUMN_NAME_NEW_VERSION = "NEW_VERSION";
    private static final String COLUMN_NAME_PRE_VERSION = "PRE_VERSION";
    private static final String COLUMN_NAME_IS_INSTALL = "IS_INSTALL";
    private static final String COLUMN_NAME_PACKAGE_TYPE = "PACKAGE_TYPE";
    private static final String COLUMN_NAME_UPDATE_TYPE = "UPDATE_TYPE";
    private static final String COLUMN_NAME_INSTALL_TYPE = "INSTALL_TYPE";
    private static final String COLUMN_NAME_DOWNLOAD_NET_TYPE = "DOWNLOAD_NET_TYPE";
    private static final String COLUMN_NAME_MD5 = "MD5";
    /**
     * BLANK1 to BLANK5 are created as TEXT columns, but this class never writes or reads them.
     */
    private static final String COLUMN_NAME_BLANK1 = "BLANK1";
    private static final String COLUMN_NAME_BLANK2 = "BLANK2";
    private static final String COLUMN_NAME_BLANK3 = "BLANK3";
    private static final String COLUMN_NAME_BLANK4 = "BLANK4";
    private static final String COLUMN_NAME_BLANK5 = "BLANK5";


    public UpdateLocalDao(Context context) {
        this.helper = new MccSQLiteOpenHelper(context);
        this.tableName = TABLE_NAME;
    }

    /**
     * Upsert keyed on NEW_VERSION. If a row matches, it returns update's count of changed rows;
     * otherwise it returns the new row id, or -1 if the insert fails.
     */
    public long insertOrUpdate(UpdateLocalInfo entity) {
        synchronized (mDatabaseSync) {
            try {
                // An entity with a null new version never counts as existing, so it is always
                // inserted as a new row.
                if (isExist(entity)) {
                    return update(entity);
                }
                db = this.helper.getWritableDatabase();
                ContentValues cv = getContentValues(entity);
                return db.insert(this.tableName, null, cv);
            } finally {
                // On the update path, update has already closed db and set it to null, so this
                // call does nothing.
                this.closeDB();
            }
        }
    }

    /**
     * Opens and closes the database once per item, through insertOrUpdate. Holding the lock for
     * the whole loop stops other threads from running between items. An empty list does nothing.
     */
    public void insertList(List<UpdateLocalInfo> entities) {
        synchronized (mDatabaseSync) {
            for (int i = 0; i < entities.size(); i++) {
                insertOrUpdate(entities.get(i));
            }
        }
    }

    public void deleteAll() {
        synchronized (mDatabaseSync) {
            try {
                db = this.helper.getWritableDatabase();
                // A null where clause removes every row.
                db.delete(this.tableName, null, null);
            } finally {
                this.closeDB();
            }
        }
    }

    public void deleteModel(UpdateLocalInfo updateLocalInfo) {
        synchronized (mDatabaseSync) {
            try {
                db = this.helper.getWritableDatabase();
                // Only the new version identifies the rows to delete, so every row sharing that
                // version goes; the entity's other fields are ignored.
                String where = COLUMN_NAME_NEW_VERSION + " = ?";
                String[] wherecases = new String[]{updateLocalInfo.getNewVersion()};
                db.delete(TABLE_NAME, where, wherecases);
            } finally {
                this.closeDB();
            }
        }
    }

    /**
     * Overwrites every mapped column in all rows whose NEW_VERSION matches, and returns the number
     * of rows changed (0 if none match).
     */
    public long update(UpdateLocalInfo entity) {
        synchronized (mDatabaseSync) {
            try {
                db = this.helper.getWritableDatabase();
                ContentValues cv = getContentValues(entity);
                String where = COLUMN_NAME_NEW_VERSION + " = ?";
                String[] wherecases = new String[]{entity.getNewVersion()};
                return db.update(this.tableName, cv, where, wherecases);
            } finally {
                this.closeDB();
            }
        }
    }

    public boolean isExist(UpdateLocalInfo entity) {
        synchronized (mDatabaseSync) {
            boolean result = false;
            // A null entity or a null new version gives false without opening the database.
            if (entity != null && entity.getNewVersion() != null) {
                String where = COLUMN_NAME_NEW_VERSION + " = ?";
                String[] wherecase = new String[]{entity.getNewVersion()};
                Cursor cursor = null;
                try {
                    db = this.helper.getReadableDatabase();
                    // Only _id is fetched because only the row count matters.
                    cursor = this.db.query(tableName, new String[]{COLUMN_NAME_ID}, where, wherecase, null, null, null);
                    result = cursor.getCount() > 0;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    this.closeDB();
                }
            }
            return result;
        }
    }

    /**
     * A null version returns before taking the lock. Otherwise only the first matching row is
     * mapped: the loop returns on its first pass, so it acts as an if, and finally still closes
     * the cursor and the database.
     */
    public UpdateLocalInfo getUpdateModuleByNewVersion(String newVersion) {
        if (newVersion == null) {
            return null;
        }
        synchronized (mDatabaseSync) {
            String where = COLUMN_NAME_NEW_VERSION + " = ?";
            String[] wherecase = new String[]{newVersion};
            Cursor cursor = null;
            try {
                db = this.helper.getReadableDatabase();
                cursor = db.query(TABLE_NAME, null, where, wherecase, null, null, null);
                while (cursor.moveToNext()) {
                    return getEntity(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                this.closeDB();
            }
            return null;
        }

    }

    /**
     * Returns every row mapped through getEntity, or an empty list when the table is empty; if the
     * query throws, the exception propagates instead of returning null.
     */
    public List<UpdateLocalInfo> queryAll() {
        synchronized (mDatabaseSync) {
            Cursor cursor = null;
            List<UpdateLocalInfo> entityList = null;
            try {
                db = this.helper.getReadableDatabase();
                cursor = db.query(this.tableName, null, null, null, null, null, null);
                entityList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    UpdateLocalInfo entity = getEntity(cursor);
                    if (entity != null) {
                        entityList.add(entity);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                this.closeDB();
            }
            return entityList;
        }
    }

    public List<UpdateLocalInfo> queryInstallableInfo() {
        synchronized (mDatabaseSync) {
            Cursor cursor = null;
            List<UpdateLocalInfo> entityList = null;
            try {
                db = this.helper.getReadableDatabase();
                // Four equalities joined by AND; the placeholder order must match the order of the
                // values in whereCas.
                StringBuilder where = new StringBuilder();
                where.append(COLUMN_NAME_DOWNLOAD_STATUS).append(" = ? and ");
                where.append(COLUMN_NAME_IS_INSTALL).append(" = ? and ");
                where.append(COLUMN_NAME_INSTALL_TYPE).append(" = ? and ");
                where.append(COLUMN_NAME_PACKAGE_TYPE).append(" = ?");
                // download status, not installed, install type, package type
                String[] whereCas = new String[]{String.valueOf(MCCUpdateConstant.FILE_STATUS_DOWNLOAD_OVER), "0",
                        String.valueOf(MCCUpdateConstant.INSTALL_TYPE_NEXT_START), String.valueOf(MCCUpdateConstant.UPGRADE_PACKAGE_TYPE_WEEX)};
                // The values are bound as text, but these columns have INTEGER affinity, so SQLite
                // converts text such as "0" to a number before comparing.
                cursor = db.query(this.tableName, null, where.toString(), whereCas, null, null, null);
                entityList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    UpdateLocalInfo entity = getEntity(cursor);
                    if (entity != null) {
                        entityList.add(entity);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                this.closeDB();
            }
            return entityList;
        }
    }

    public List<UpdateLocalInfo> query(int updateType) {
        return null;
    }

    /**
     * Maps the cursor's current row, so the cursor must include every column read here; the
     * queries in this class pass a null projection to fetch all columns.
     */
    public UpdateLocalInfo getEntity(Cursor cursor) {
        UpdateLocalInfo entity = new UpdateLocalInfo();
        entity.setRemotePath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REMOTE_PATH)));
        entity.setLocalPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCAL_PATH)));
        entity.setWidgetInstallPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_INSTALL_PATH)));
        String fileSize = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REMOTE_FILE_SIZE));
        // isEmpty covers both null and ""; in those cases the entity keeps its default size. For
        // example, "1048576" becomes 1048576L, while non-numeric text would throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(fileSize)) {
            entity.setFileSize(Long.parseLong(fileSize));
        }
        String loadSize = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FILE_DOWNLOAD_SIZE));
        if (!TextUtils.isEmpty(loadSize)) {
            entity.setFileDownloadSize(Long.parseLong(loadSize));
        }
        entity.setDownloadStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_DOWNLOAD_STATUS)));
        entity.setUpdateContent(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATE_CONTENT)));
        entity.setNewVersion(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NEW_VERSION)));
        entity.setPreVersion(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PRE_VERSION)));
        // Only 1 maps to true, which matches the 1 or 0 that getContentValues writes.
        entity.setIsInstall(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IS_INSTALL)) == 1 ? true : false);
        entity.setPkgType(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_PACKAGE_TYPE)));
        entity.setUpdateType(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UPDATE_TYPE)));
        entity.setInstallType(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_INSTALL_TYPE)));
        entity.setDownloadNetType(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_DOWNLOAD_NET_TYPE)));
        entity.setMd5(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MD5)));
        return entity;
    }

    /**
     * Leaves _id out, so SQLite assigns it on insert and update keeps it; the BLANK columns are
     * also left out. Sizes become decimal text (2048L becomes "2048") and isInstall becomes 1 or
     * 0.
     */
    public ContentValues getContentValues(UpdateLocalInfo entity) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME_REMOTE_PATH, entity.getRemotePath());
        cv.put(COLUMN_NAME_LOCAL_PATH, entity.getLocalPath());
        cv.put(COLUMN_NAME_INSTALL_PATH, entity.getWidgetInstallPath());
        cv.put(COLUMN_NAME_REMOTE_FILE_SIZE, String.valueOf(entity.getFileSize()));
        cv.put(COLUMN_NAME_FILE_DOWNLOAD_SIZE, String.valueOf(entity.getFileDownloadSize()));
        cv.put(COLUMN_NAME_DOWNLOAD_STATUS, entity.getDownloadStatus());
        cv.put(COLUMN_NAME_UPDATE_CONTENT, entity.getUpdateContent());
        cv.put(COLUMN_NAME_NEW_VERSION, entity.getNewVersion());
        cv.put(COLUMN_NAME_PRE_VERSION, entity.getPreVersion());
        cv.put(COLUMN_NAME_IS_INSTALL, entity.isInstall() ? 1 : 0);
        cv.put(COLUMN_NAME_PACKAGE_TYPE, entity.getPkgType());
        cv.put(COLUMN_NAME_UPDATE_TYPE, entity.getUpdateType());
        cv.put(COLUMN_NAME_INSTALL_TYPE, entity.getInstallType());
        cv.put(COLUMN_NAME_DOWNLOAD_NET_TYPE, entity.getDownloadNetType());
        cv.put(COLUMN_NAME_MD5, entity.getMd5());
        return cv;
    }

    /**
     * The null check makes a second close within the same operation harmless.
     */
    private void closeDB() {
        if (db != null) {
            this.db.close();
            this.db = null;
        }
    }

    /**
     * NEW_VERSION gets no UNIQUE constraint, so one row per version depends on callers using
     * insertOrUpdate. IF NOT EXISTS makes running this again a no-op.
     */
    public static String createTableSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
        append(sql, COLUMN_NAME_ID, "INTEGER PRIMARY KEY AUTOINCREMENT", false);
        append(sql, COLUMN_NAME_REMOTE_PATH, "TEXT", false);
        append(sql, COLUMN_NAME_LOCAL_PATH, "TEXT", false);
        append(sql, COLUMN_NAME_INSTALL_PATH, "TEXT", false);
        append(sql, COLUMN_NAME_REMOTE_FILE_SIZE, "TEXT", false);
        append(sql, COLUMN_NAME_FILE_DOWNLOAD_SIZE, "TEXT", false);
        append(sql, COLUMN_NAME_DOWNLOAD_STATUS, "INTEGER", false);
        append(sql, COLUMN_NAME_UPDATE_CONTENT, "TEXT", false);
        append(sql, COLUMN_NAME_NEW_VERSION, "TEXT", false);
        append(sql, COLUMN_NAME_PRE_VERSION, "TEXT", false);
        append(sql, COLUMN_NAME_IS_INSTALL, "INTEGER", false);
        append(sql, COLUMN_NAME_PACKAGE_TYPE, "INTEGER", false);
        append(sql, COLUMN_NAME_UPDATE_TYPE, "INTEGER", false);
        append(sql, COLUMN_NAME_INSTALL_TYPE, "INTEGER", false);
        append(sql, COLUMN_NAME_DOWNLOAD_NET_TYPE, "INTEGER", false);
        append(sql, COLUMN_NAME_MD5, "TEXT", false);
        append(sql, COLUMN_NAME_BLANK1, "TEXT", false);
        append(sql, COLUMN_NAME_BLANK2, "TEXT", false);
        append(sql, COLUMN_NAME_BLANK3, "TEXT", false);
        append(sql, COLUMN_NAME_BLANK4, "TEXT", false);
        // Only the last column skips the comma, because SQLite rejects a trailing comma before the
        // closing parenthesis.
        append(sql, COLUMN_NAME_BLANK5, "TEXT", true);
        sql.append(");");
        return sql.toString();
    }

    /**
     * For example, append(sql, "MD5", "TEXT", false) adds "MD5 TEXT," to the statement.
     */
    private static void append(StringBuilder sql, String column, String defineString, boolean noComma) {
        sql.append(column).append(" ").append(defineString);
        if (!noComma) {
            sql.append(",");
        }
    }
}
