/*
 * Reads the running app's version name, version code and label through the PackageManager. The
 * first two use the context returned by App.getAppContext(), while the label lookup uses a context
 * the caller supplies. Failures are printed and turned into null or -1 instead of being thrown.
 */
package com.aldemex.msedu.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.aldemex.msedu.App;

public class VersionUtil {

    /**
     * Returns null in two cases: when there is no application context, and when the package lookup
     * fails.
     */
    public static String getVersionName() {
        String appVersion = null;
        Context context = App.getAppContext();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo p = pm.getPackageInfo(context.getPackageName(), 0);
                appVersion = p.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        return appVersion;
    }

    /**
     * Returns -1 when there is no context or the lookup fails; the value comes from the int
     * versionCode field.
     */
    public static int getVersionCode() {
        int appVersionCode = -1;
        Context context = App.getAppContext();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo p = pm.getPackageInfo(context.getPackageName(), 0);
                appVersionCode = p.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return appVersionCode;
    }

    /**
     * Locks on the class and resolves the label through its resource id; any exception yields
     * null.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
