/*
 * Builds storage paths under the app's internal files directory. Downloads go directly in that
 * directory, and widget packages go under widget/<appId>/dist.
 */
package com.aldemex.plugin.update.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class UpdateFileCache {

    public static final String WEEX_DIST_DIR = "dist";

    public static String getAppPackageDownloadDir(Context context) {
       return context.getFilesDir().getAbsolutePath();
    }

    private static final String INSTALL_DIR = "widget";

    private static String getDefaultWeexInstallDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + INSTALL_DIR;
    }

    /**
     * 获取Weex包安装路径
     *
     * @param context application context
     */
    public static String getDefaultAppWidgetLocalPath(Context context, String appId) throws Exception {
        // A null or empty appId throws instead of producing a path such as widget//dist.
        if (TextUtils.isEmpty(appId)) {
            throw new Exception("获取Weex文件本地存储时，appId为空");
        }
        return getDefaultWeexInstallDir(context) + File.separator + appId + File.separator + WEEX_DIST_DIR;
    }
}
