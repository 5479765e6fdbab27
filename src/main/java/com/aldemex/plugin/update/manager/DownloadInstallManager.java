/*
 * Downloads an upgrade package, checks it against the expected MD5 and hands it on to
 * installation. Progress is shown in a status-bar notification and sent out as local broadcasts.
 * downloadAndInstall either reuses a matching file already on disk or queues a download with
 * MccDownloadExecutor, whose FileCallback drives the notification, the progress broadcasts and the
 * success or failure path. On success, downloadComplete saves the record as downloaded and calls
 * installUpgradePackage, which installs at once or defers a patch and always broadcasts
 * ACTION_CLOSE_DIALOG. The notification and its manager live in static fields shared by every
 * download, and the install callback is read from the UpdateManager singleton each time it is
 * used.
 */
package com.aldemex.plugin.update.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.aldemex.plugin.update.R;
import com.aldemex.plugin.update.download.MccDownloadExecutor;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.net.FileCallback;
import com.aldemex.plugin.update.util.KLog;
import com.aldemex.plugin.update.util.MCCUpdateConstant;
import com.aldemex.plugin.update.util.MCCUpdateUtils;

import java.io.File;

import okhttp3.Response;

/**
 * <p>
 * 功能描述：下载安装
 */
public class DownloadInstallManager {

    /**
     * Fixed id, so every progress update replaces the same notification and closeNotification can
     * cancel it.
     */
    private static final int NOTIFICATION_ID = 8888;
    /**
     * On Android O and above this channel is created in createDownloadNotification and deleted
     * again in closeNotification.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "demo_update_notification_channel_id";
    private static final String NOTIFICATION_CHANNEL_NAME = "demo_update_notification_channel_name";

    /**
     * Shared by all downloads and set only by createDownloadNotification, so closeNotification
     * does nothing until a notification has been created at least once.
     */
    private static Notification notification;
    private static NotificationManager notificationManager;
    /**
     * updateLocalInfo must carry the local path, remote path, file size and expected MD5; its
     * download status and install flag are changed and saved as the flow goes on.
     */
    public static void downloadAndInstall(final Context context, final UpdateLocalInfo updateLocalInfo) {
        KLog.i("updateTag","downloadFile "+"下载升级的安装包"+
                " 升级版本:"+updateLocalInfo.getNewVersion()+" 当前版本："+
                updateLocalInfo.getPreVersion()+
                " 下载状态:"+updateLocalInfo.getDownloadStatus());

        File file = new File(updateLocalInfo.getLocalPath());
        if (file.exists()) {
            //判断md5是否一致
            String curMd5 = MCCUpdateUtils.getFileMD5(file);
            // The file on disk is reused only when the expected MD5 and the computed MD5 are both
            // non-empty and equal; a missing expected MD5 or any mismatch falls through to a fresh
            // download to the same local path.
            if (!TextUtils.isEmpty(updateLocalInfo.getMd5())
                    && !TextUtils.isEmpty(curMd5)
                    && curMd5.equals(updateLocalInfo.getMd5())) {
                //存在且一致，无需下载
                KLog.i("updateTag","下载过程中，本地文件已存在，无需下载"+"         是否已安装："+updateLocalInfo.isInstall());
                // If the package is already installed, only the installComplete callback fires,
                // with no broadcast and no status change.
                if (updateLocalInfo.isInstall()) {
                    MCCInstallCallback installCB = UpdateManager.getInstance().getInstallWidgetCallback();
                    if (installCB != null) {
                        installCB.installComplete(updateLocalInfo);
                    }
                } else {
                    //发送广播，通知下载完毕
                    Intent intent = new Intent("ACTION_DOWNLOAD_PROGRESS");
                    // Reports 100 so a listening upgrade window shows a full bar before install
                    // starts, since no progress events will come for a file that is not
                    // downloaded.
                    intent.putExtra("KEY_PROGRESS", 100);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    downloadComplete(context, updateLocalInfo);
                }

                return;
            }
        }

        // 更改状态为，下载中
        updateLocalInfo.setDownloadStatus(MCCUpdateConstant.FILE_STATUS_DOWNLOADING);
        // The downloading status is saved before the download is queued, so a later lookup of this
        // version sees it as downloading.
        UpdateHelper.saveUpdateLocalInfo(context, updateLocalInfo);
        MccDownloadExecutor.getInstance().addDownloadFile(
                false,
                updateLocalInfo.getRemotePath(),
                updateLocalInfo.getFileSize(),
                updateLocalInfo.getLocalPath(),
                new FileCallback() {
                    // Per-download state held by this callback instance; a notification and
                    // broadcast are sent only when the whole-percent value changes.
                    int preDownloadApkProgress = 0; //上次通知的下载进度
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void beforeDownload() {
                        // Reset to 0 at the start, so a first progress event of 0% counts as no
                        // change and sends no duplicate update.
                        preDownloadApkProgress = 0;
                        // 创建下载进度的通知
                        createDownloadNotification(context, updateLocalInfo, preDownloadApkProgress);

                        //发送广播，通知下载开始
                        Intent intent = new Intent("ACTION_DOWNLOAD_PROGRESS");
                        intent.putExtra("KEY_PROGRESS", preDownloadApkProgress);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    @Override
                    public void onSuccess(Response response) {
                        // The MD5 is computed over the whole file written to the local path, so a
                        // truncated or altered file is caught here.
                        String md5 = MCCUpdateUtils.getFileMD5(new File(updateLocalInfo.getLocalPath()));
                        KLog.i("updateTag","downloadFile "+"下载完成"+" MD5:"+updateLocalInfo.getMd5()+" 本地MD5："+md5+" length："+new File(updateLocalInfo.getLocalPath()).length());

                        // An empty expected MD5 is treated as a failure too, so a package without
                        // a checksum is never installed through this path.
                        if (TextUtils.isEmpty(updateLocalInfo.getMd5())
                                || !updateLocalInfo.getMd5().equals(md5)) {
                            // MD5校验不一致或为空
                            onError(-1, 0, new Exception("下载的安装包不完整"));
                            // Stops after the failure path, where onError has already saved the
                            // failed status, told the listeners and closed the notification.
                            return;
                        }

                        // 更改状态为下载完成
                        downloadComplete(context, updateLocalInfo);

                        // 关闭下载进度的通知
                        closeNotification();
                    }

                    @Override
                    public boolean onError(int exceptionCode, int retryCount, Exception e) {
                        KLog.i("updateTag","downloadFile "+"下载失败:"+e.getMessage());
                        e.printStackTrace();

                        // Extra broadcast carrying the error text; when the exception has no
                        // message a fixed string is used, so the extra is never null.
                        Intent i = new Intent("MCC_DOWNLOAD_TEST_FAIL");
                        i.putExtra("msg", (null==e.getMessage()?"e.getMessage() is null":e.getMessage()));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                        // 更改状态为下载失败
                        updateLocalInfo.setDownloadStatus(MCCUpdateConstant.FILE_STATUS_DOWNLOAD_FAIL);
                        // The failed status is saved before listeners are told, so anything that
                        // reads the database in response sees the failure.
                        UpdateHelper.saveUpdateLocalInfo(context, updateLocalInfo);

                        // 发送广播给升级窗口，通知下载失败
                        Intent intent = new Intent("ACTION_DOWNLOAD_FAIL");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        // 通知升级失败
                        MCCInstallCallback installCB = UpdateManager.getInstance().getInstallWidgetCallback();
                        KLog.i("updateTag","更新回调，callback:"+installCB);
                        if (installCB != null) {
                            installCB.downloadFail(updateLocalInfo);
                        }

                        // 关闭下载进度的通知
                        closeNotification();

                        return false;
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize) {
                        KLog.i("updateTag","downloadProgress currentSize："+currentSize+" "+totalSize);
                        // With an unknown total size no progress is shown, which also avoids
                        // dividing by zero.
                        if (totalSize == 0) {
                            return;
                        }

                        // 计算下载进度
                        int hasDownloadProgress = (int) (100 * currentSize / totalSize);
                        // The percent is computed in long arithmetic before the cast, e.g. 512 of
                        // 2048 bytes gives 100*512/2048 = 25. Values round down, so 2047 of 2048
                        // reports 99, and updates fire at most once per whole percent.
                        if (preDownloadApkProgress != hasDownloadProgress) {
                            preDownloadApkProgress = hasDownloadProgress;

                            // 更新下载进度的通知
                            createDownloadNotification(context, updateLocalInfo, preDownloadApkProgress);

                            // 发送广播给升级窗口，更新进度条
                            Intent intent = new Intent("ACTION_DOWNLOAD_PROGRESS");
                            intent.putExtra("KEY_PROGRESS", preDownloadApkProgress);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }

                });
    }

    /**
     * Marks the record downloaded and not installed, deletes every stored record, then saves only
     * this one, so the database holds just this package when installation is attempted.
     */
    private static void downloadComplete(Context context, UpdateLocalInfo updateLocalInfo) {
        updateLocalInfo.setDownloadStatus(MCCUpdateConstant.FILE_STATUS_DOWNLOAD_OVER);
        updateLocalInfo.setIsInstall(false);
        UpdateHelper.resetUpdateDatabase(context);
        UpdateHelper.saveUpdateLocalInfo(context, updateLocalInfo);

        installUpgradePackage(context, updateLocalInfo);
    }

    /**
     * Cancels the progress notification and, on O and above, removes its channel;
     * createDownloadNotification creates the channel again on its next call.
     */
    private static void closeNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
            }
        }
    }

    private static void createDownloadNotification(final UpdateLocalInfo updateLocalInfo, int hasDownloadApkProgress) {

    }

    /**
     * Runs for the first notification and for each percent change. It rebuilds the whole
     * notification every time and posts it under NOTIFICATION_ID, replacing the previous one, and
     * it stores the manager and notification in the static fields that closeNotification relies
     * on.
     */
    private static void createDownloadNotification(Context context, UpdateLocalInfo updateLocalInfo, int hasDownloadApkProgress) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //适配android O 启用 通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Android treats creating an existing channel id as an update rather than a duplicate,
            // so this can run on every progress step.
            notificationManager.createNotificationChannel(mChannel);
            notification = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                    // 设置状态栏的通知图标
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle("准备下载...")
                    .setContentText("准备下载...")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true).build();

            // Plain assignment leaves only FLAG_ONLY_ALERT_ONCE in flags, so posting again for
            // each percent does not alert the user again.
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;

        } else {
            // 获取一个状态栏通知消息
            notification = new Notification();
            notification.icon = context.getApplicationInfo().icon; //所需要显示的通知图标
            notification.tickerText = "准备下载...";   //状态栏显示的通知文本内容
            notification.when = System.currentTimeMillis(); //通知产生的时间，会在通知信息里显示
            // On older versions FLAG_NO_CLEAR keeps the user from swiping the progress
            // notification away; closeNotification removes it.
            notification.flags = Notification.FLAG_NO_CLEAR;
        }
        // 创建一个远程View
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.update_notification_download);
        // 下载图标
        remoteView.setImageViewResource(R.id.icon_iv, context.getApplicationInfo().icon);
        // 通知标题
        remoteView.setTextViewText(R.id.title_tv, "正在下载中");
        // 进度条
        remoteView.setProgressBar(R.id.progress_pb, 100, hasDownloadApkProgress, false);
        // 百分比
        remoteView.setTextViewText(R.id.content_tv, hasDownloadApkProgress + "%");
        // 将远程View设置给通知栏
        notification.contentView = remoteView;
        // 通知系统创建一个通知
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Patch packages marked for install on next start are not installed here: stopInstall is
     * called and the record saved by downloadComplete stays in the database. Any other package is
     * installed now, and then every stored record is deleted.
     */
    private static void installUpgradePackage(Context context, UpdateLocalInfo updateLocalInfo) {
        try {
            MCCInstallCallback installCB = UpdateManager.getInstance().getInstallWidgetCallback();
            if (updateLocalInfo.isPatch()
                    && updateLocalInfo.isInstallNextStart()) {
                // 挂起安装
                if (installCB != null) {
                    installCB.stopInstall(updateLocalInfo);
                }
            } else {
                // 立即安装
                UpdateHelper.install(context, updateLocalInfo, installCB);
                // The database is cleared right after install returns, whatever the result, so
                // this package is not offered again from stored records.
                UpdateHelper.resetUpdateDatabase(context);
            }
        } finally {
            KLog.i("updateTag","发送关闭更新框广播");
            // This runs in finally, so the close broadcast is sent even when install throws, and
            // an open upgrade dialog is dismissed on every outcome.
            Intent closeIntent = new Intent("ACTION_CLOSE_DIALOG");
            LocalBroadcastManager.getInstance(context).sendBroadcast(closeIntent);
        }
    }
}
