/*
 * Shared int codes and string keys for the update plugin. They cover update modes, install timing,
 * allowed download networks, file download states, package kinds, the test and release
 * check-update endpoints, and extras keys and broadcast actions. No behaviour lives here; callers
 * compare these values, so codes within each group must stay distinct.
 */
package com.aldemex.plugin.update.util;

public class MCCUpdateConstant {

    public static final int UPDATE_TYPE_FORCE = 0;//强制更新
    public static final int UPDATE_TYPE_NOTIFY = 1;//提示更新
    public static final int UPDATE_TYPE_SILENCE = 2;//静默更新

    public static final int INSTALL_TYPE_NEXT_START =0; //下次启动安装
    public static final int INSTALL_TYPE_NOW =1;//立即安装

    public static final int DOWNLOAD_NET_ALL = 0;//对下载网络无限制
    public static final int DOWNLOAD_NET_ONLY_WIFI = 1;//只限制在wifi下下载
    public static final int DOWNLOAD_NET_ONLY_4G = 2;//只限制在4G下下载

    /**
     * Download states run from -1 (failed) through 0 and 1 to 2 (finished).
     */
    public static final int FILE_STATUS_DOWNLOAD_FAIL = -1;//下载失败
    public static final int FILE_STATUS_NO_DOWNLOAD = 0;//没有下载
    public static final int FILE_STATUS_DOWNLOADING = 1;//下载中
    public static final int FILE_STATUS_DOWNLOAD_OVER = 2;//下载完成

    public static final int UPGRADE_PACKAGE_TYPE_NATIVE = 1;//原生版本升级包
    public static final int UPGRADE_PACKAGE_TYPE_WEEX = 2;//weex版本升级包

    public static final String UPDATE_URL_TEST = "http://10.0.2.71/appservice/appVersion/checkUpdate";
    public static final String UPDATE_URL_RELEASE = "https://update.example/appservice/appVersion/checkUpdate";


    /**
     * These key and action strings are used as-is, so senders and receivers of bundles, intents
     * and broadcasts must use these constants to match.
     */
    public static final String KEY_PROGRESS = "KEY_PROGRESS";
    public static final String KEY_PARAMS_BUNDLE = "KEY_PARAMS_BUNDLE";
    public static final String KEY_UPGRADE_PACKAGE_INFO = "KEY_UPGRADE_PACKAGE_INF0";


    public static final String ACTION_CLOSE_DIALOG="ACTION_CLOSE_DIALOG";
    public static final String ACTION_DOWNLOAD_PROGRESS="ACTION_DOWNLOAD_PROGRESS";
    public static final String ACTION_DOWNLOAD_FAIL = "ACTION_DOWNLOAD_FAIL";


}
