/*
 * Public entry points for checking, downloading and installing upgrades. checkVersion validates
 * the initiator, registers the install callback and a prompter on the UpdateManager singleton, and
 * starts the check. When the prompter reports an update, updateCallback finds or builds the local
 * record for that version and then either downloads it at once in silent mode or opens
 * CheckVersionDialog. installUpgradePackage is a separate entry that installs the newest stored
 * installable package without any callback.
 */
package com.aldemex.plugin.update.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldemex.plugin.update.entry.UpdateInitiator;
import com.aldemex.plugin.update.impl.IUpdatePrompter;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.impl.MccCheckUpgradeListener;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.module.UpdateServerInfo;
import com.aldemex.plugin.update.ui.CheckVersionDialog;
import com.aldemex.plugin.update.util.KLog;
import com.aldemex.plugin.update.util.MCCUpdateConstant;
import com.aldemex.plugin.update.util.UpdateFileCache;

import java.io.File;

/**
 * <p>
 * 功能描述：外部接口
 */
public class MCCUpdateManager {

    /**
     * 安装
     *
     * @param context Android上下文
     */
    public static UpdateLocalInfo installUpgradePackage(Context context) {
        // Picks the installable record with the highest version among the stored ones; null means
        // there is nothing to install, and then nothing is cleared.
        UpdateLocalInfo updateLocalInfo = UpdateHelper.getLastVersionInstallable(context);
        KLog.i("updateTag","检查安装包是否已安装，是否有未安装的："+updateLocalInfo);
        if (updateLocalInfo == null) {
            return null;
        }
        // No callback is passed, so the caller sees the outcome only through the returned record
        // as install updated it.
        UpdateHelper.install(context, updateLocalInfo, null);
        // Every stored record is deleted after the install call whatever its outcome, so a widget
        // unzip that failed is not kept for a retry.
        UpdateHelper.resetUpdateDatabase(context);

        return updateLocalInfo;
    }

    public static void checkVersion(final Context context,
                                    final UpdateInitiator initiator,
                                    final MCCInstallCallback installCB) {
        // Same as the four-argument form, with no result listener.
        checkVersion(context, initiator, installCB, null);
    }

    /**
     * 检查新版本
     * @param initiator 发起更新人
     * @param installCB 安装成功后回调
     * @param updateInfoListener 检查更新结果监听器
     */
    public static void checkVersion(final Context context,
                                    final UpdateInitiator initiator,
                                    final MCCInstallCallback installCB,
                                    final MccCheckUpgradeListener updateInfoListener) {
        // 检查是否需要更新
        if (!initiator.configIsValid()) {
            // An invalid configuration only logs the same error 40 times. No check runs, the
            // install callback is not registered and updateInfoListener is never called, so a
            // caller waiting on it gets no answer.
            int num=40;
            while(num>0){
                KLog.e("mccUpdateTag","\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\u68c0\u67e5\u65b0\u7248\u672c\u914d\u7f6e\u9519\u8bef\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\u8bf7\u68c0\u67e5appId\uff0cappVersion,updateServerType\uff0cpackageEnvType");

                num--;
            }
        } else {
            KLog.i("updateTag","检查新版本:"+initiator.toJsonString()+"\nURL:"+initiator.getServerUrl());
            // The install callback is stored on the shared singleton, where DownloadInstallManager
            // reads it later, so each call replaces the callback set by any earlier check.
            UpdateManager.getInstance()
                    .setInstallWidgetCallback(installCB)
                    .setPrompter(new IUpdatePrompter() {
                        @Override
                        public void update(UpdateServerInfo info) {
                            updateCallback(context, info, initiator);
                            // The listener hears true after updateCallback returns, even when
                            // updateCallback stopped early because the package is neither a patch
                            // nor an update.
                            if (updateInfoListener != null) {
                                updateInfoListener.onCheckUpgrade(true);
                            }
                        }

                        @Override
                        public void ignore() {
                            if (updateInfoListener != null) {
                                updateInfoListener.onCheckUpgrade(false);
                            }
                        }
                    })
                    .check(initiator);
        }
    }

    private static void updateCallback(Context context, UpdateServerInfo updateServerInfo, UpdateInitiator initiator) {
        // 如果静默模式，直接开始下载
        // 否则弹框提示，由用户选择
        final String newVersion = updateServerInfo.getVersion();
        // An existing record for this version is reused as stored, keeping its download status and
        // install flag, so a repeated check continues from the earlier state.
        UpdateLocalInfo updateLocalInfo = UpdateHelper.getUpdateLocalInfo(context, newVersion);

        if (updateLocalInfo == null) {
            // 本地无记录，构造升级包需要的本地路径
            String localFileName;
            // The file name is the package MD5, or the current time in milliseconds when the
            // server gave no MD5; e.g. MD5 abc and a URL ending in .apk give <download
            // dir>/abc.apk.
            if (updateServerInfo.getPkgMD5() == null) {
                localFileName = String.valueOf(System.currentTimeMillis());
            } else {
                localFileName = updateServerInfo.getPkgMD5();
            }
            StringBuilder installFilePath = new StringBuilder();
            installFilePath.append(UpdateFileCache.getAppPackageDownloadDir(context))
                    .append(File.separator).append(localFileName);
            // Only .zip and .apk URLs get an extension; for any other URL the name stays bare.
            if (updateServerInfo.getAppUrl().endsWith(".zip")) {
                installFilePath.append(".zip");
            } else if (updateServerInfo.getAppUrl().endsWith(".apk")) {
                installFilePath.append(".apk");
            }
            KLog.i("updateTag","升级包本地路径："+installFilePath.toString());

            updateLocalInfo = new UpdateLocalInfo();
            updateLocalInfo.setRemotePath(updateServerInfo.getAppUrl());
            updateLocalInfo.setLocalPath(installFilePath.toString());
            updateLocalInfo.setDownloadStatus(MCCUpdateConstant.FILE_STATUS_NO_DOWNLOAD);
            updateLocalInfo.setUpdateContent(updateServerInfo.getUpdateHints());
            updateLocalInfo.setNewVersion(newVersion);
            updateLocalInfo.setPreVersion(initiator.getAppVersion());
            updateLocalInfo.setWidgetInstallPath(initiator.getUnzipLocalPath());
            updateLocalInfo.setIsInstall(false);
            updateLocalInfo.setMd5(updateServerInfo.getPkgMD5());
            updateLocalInfo.setUpdateType(updateServerInfo.getMethod());
            updateLocalInfo.setInstallType(updateServerInfo.getCompleteTrigger());
            updateLocalInfo.setDownloadNetType(updateServerInfo.getNetworkRequire());

            // Patches get the WEEX package type. Full packages are kept only when isUpdated is
            // true; otherwise nothing is saved, downloaded or shown.
            if (updateServerInfo.isPatch()) {
                updateLocalInfo.setPkgType(MCCUpdateConstant.UPGRADE_PACKAGE_TYPE_WEEX);
            } else {
                if (updateServerInfo.isUpdated()) {
                    updateLocalInfo.setPkgType(MCCUpdateConstant.UPGRADE_PACKAGE_TYPE_NATIVE);
                } else {
                    //不用更新
                    return;
                }
            }

            // Saved before the download or dialog starts, so later steps and lookups by version
            // find this record.
            UpdateHelper.saveUpdateLocalInfo(context, updateLocalInfo);
        }

        // The mode is read from the record, so for a reused record it comes from the stored values
        // and not from the current server response.
        if (updateLocalInfo.isSilenceUpdate()) {
            // 静默模式，直接开始下载
            DownloadInstallManager.downloadAndInstall(context, updateLocalInfo);
        } else {
            // 非静默模式，有弹框
            showUpdateDialog(context, updateLocalInfo);
        }
    }

    private static void showUpdateDialog(Context context, UpdateLocalInfo updateLocalInfo) {
        Intent intent = new Intent(context, CheckVersionDialog.class);
        // NEW_TASK is needed because context may not be an Activity, and Android will not start an
        // activity from such a context without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The record is passed as a Parcelable inside a nested Bundle under these literal keys,
        // and the dialog must read the same strings.
        bundle.putParcelable("KEY_UPGRADE_PACKAGE_INF0", updateLocalInfo);
        intent.putExtra("KEY_PARAMS_BUNDLE", bundle);
        context.startActivity(intent);
    }
}
