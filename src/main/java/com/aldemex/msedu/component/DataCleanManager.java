/*
 * Deletes files under a directory tree, depth first. cleanInternalCache empties the app's internal
 * cache directory but keeps the directory itself.
 */
package com.aldemex.msedu.component;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 清除本地缓存
 */
public class DataCleanManager {

    /**
     * 清除本应用内部缓存 (/data/data/包名/cache)
     */
    public static void cleanInternalCache(Context context) {
        deleteFolderFile(context.getCacheDir().getPath(), false);
    }

    /**
     * 删除指定目录下的文件
     *
     * @param deleteThisPath 是否连同目录本身一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // listFiles gives null for a plain file or a missing path. A plain file then skips the
        // loop and is deleted only when deleteThisPath is true.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Children always pass true, so each subdirectory is emptied before File.delete
                // runs on it.
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
