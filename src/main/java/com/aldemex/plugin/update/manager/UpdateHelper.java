/*
 * Static helpers for the upgrade flow: they turn a check response into a prompter call, read and
 * write upgrade records through UpdateLocalDao, and install a downloaded package. Each database
 * helper opens its own UpdateLocalDao. install routes by package kind: patches are unzipped into
 * the widget install path by installWidget and unzipInstallPackage, and full packages are handed
 * to the system installer by installApp. install acts only on records that are already installed
 * or whose status is download-over, and it reports through MCCInstallCallback.
 */
package com.aldemex.plugin.update.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.aldemex.plugin.update.db.UpdateLocalDao;
import com.aldemex.plugin.update.impl.IUpdatePrompter;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.module.UpdateServerInfo;
import com.aldemex.plugin.update.util.FileIOUtils;
import com.aldemex.plugin.update.util.KLog;
import com.aldemex.plugin.update.util.MCCUpdateConstant;
import com.aldemex.plugin.update.util.MCCUpdateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {

    /**
     * With a non-null prompter this makes exactly one call. It calls ignore on a failed request, a
     * JSON error, a missing result or a server answer of no update, and calls update only when
     * isUpdated is true. With a null prompter nothing happens.
     */
    static void parseUpdate(boolean success, String response, IUpdatePrompter updatePrompter) {

        if(!success){
            if(updatePrompter != null) {
                updatePrompter.ignore();
            }
            return;
        }

        UpdateServerInfo updateServerInfo = null;
        try {
            // The server fields sit under a data object; a JSON parse error is only printed and
            // leaves updateServerInfo null, which leads to ignore.
            JSONObject jsonData = new JSONObject(response).optJSONObject("data");
            updateServerInfo = UpdateServerInfo.parseFromJson(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (updatePrompter != null) {
            if(updateServerInfo != null && updateServerInfo.isUpdated()) {
                updatePrompter.update(updateServerInfo);
            } else {
                updatePrompter.ignore();
            }
        }
    }

    public static UpdateLocalInfo getUpdateLocalInfo(Context context, String newVersion) {

        UpdateLocalDao updateLocalDao = new UpdateLocalDao(context);
        return updateLocalDao.getUpdateModuleByNewVersion(newVersion);
    }

    public static void saveUpdateLocalInfo(Context context, UpdateLocalInfo updateLocalInfo) {
        UpdateLocalDao updateLocalDao = new UpdateLocalDao(context);
        updateLocalDao.insertOrUpdate(updateLocalInfo);
    }

    /**
     * Returns the installable record with the greatest new version as judged by compareVersion, or
     * null for a null or empty list; when two versions compare equal, the one earlier in the list
     * is kept.
     */
    public static UpdateLocalInfo getLastVersionInstallable(Context context) {
        UpdateLocalInfo updateLocalInfo = null;

        UpdateLocalDao updateLocalDao = new UpdateLocalDao(context);

        // Both the full list and the installable list are logged before the choice is made.
        output("升级检查-全部",updateLocalDao.queryAll());

        List<UpdateLocalInfo> updateLocalInfoList = updateLocalDao.queryInstallableInfo();

        output("升级检查-未安装",updateLocalInfoList);
        if (updateLocalInfoList == null) {
            return null;
        }

        for (UpdateLocalInfo info : updateLocalInfoList) {

            if(updateLocalInfo == null) {
                updateLocalInfo = info;
                continue;
            }

            if(MCCUpdateUtils.compareVersion(info.getNewVersion(), updateLocalInfo.getNewVersion()) > 0) {
                updateLocalInfo = info;
            }
        }
        return updateLocalInfo;
    }

    /**
     * Deletes every stored record, not only the one just handled.
     */
    public static void resetUpdateDatabase(Context context) {
        UpdateLocalDao updateLocalDao = new UpdateLocalDao(context);
        updateLocalDao.deleteAll();
    }

    /**
     * Does nothing unless the record is already installed or its status is download-over; for any
     * other status no callback fires.
     */
    public static void install(Context context, UpdateLocalInfo updateLocalInfo, MCCInstallCallback callback) {
        if (updateLocalInfo.isInstall()) {
            if (callback != null) {
                callback.installComplete(updateLocalInfo);
            }
            return;
        }

        if (updateLocalInfo.getDownloadStatus() == MCCUpdateConstant.FILE_STATUS_DOWNLOAD_OVER) {
            if (updateLocalInfo.isPatch()) {
                //Widget 升级
                if(installWidget(updateLocalInfo)) {
                    // Both outcomes are saved and reported through installComplete, so the
                    // callback must check isInstall or the status to tell success from failure; a
                    // failed unzip is recorded as a download failure.
                    updateLocalInfo.setIsInstall(true);
                } else {
                    //安装失败，故设置为下载失败
                    updateLocalInfo.setIsInstall(false);
                    updateLocalInfo.setDownloadStatus(MCCUpdateConstant.FILE_STATUS_DOWNLOAD_FAIL);
                }
                UpdateHelper.saveUpdateLocalInfo(context, updateLocalInfo);

                //通知引用方
                if (callback != null) {
                    callback.installComplete(updateLocalInfo);
                }
            } else {
                // installNative fires right after this returns, not after the system finishes
                // installing, and the record is not changed here.
                installApp(context, updateLocalInfo.getLocalPath());

                //通知引用方
                if (callback != null) {
                    callback.installNative(updateLocalInfo);
                }
            }
        }
    }

    private static void installApp(Context context, String localPath) {
        // The authority must match a FileProvider declared for the app, or getUriForFile fails on
        // Android N and above.
        String authority = context.getApplicationInfo().packageName + ".mcc.update.provider";
        KLog.i("updateTag","安装包路径："+localPath);
        File apkFile = new File(localPath);
        // A missing file returns quietly, and install still reports installNative to the callback.
        if (!apkFile.exists()) {
            return;
        }

        try {
            // Mode 604 lets other users read the file; the command's exit status is not checked,
            // and an IOException is only printed.
            String[] command = {"chmod", "604", localPath};
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
           e.printStackTrace();
        }

        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // Below Android N a file URI is passed directly. From N on, giving a file URI to another
        // app throws, so a content URI with a read grant is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(apkFile);
        } else {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, authority, apkFile);
        }

        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // addFlags has to come after setFlags, because setFlags replaces all flags and would drop
        // NEW_TASK, which a non-Activity context needs.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }

    /**
     * Returns false when the package file is missing or unzipping throws; the elapsed time is only
     * logged.
     */
    private static boolean installWidget(UpdateLocalInfo updateLocalInfo) {
        long startTime = System.currentTimeMillis();
        // 安装Widget，将Zip包解压到目标文件夹
        File upgradePackage = new File(updateLocalInfo.getLocalPath());
        if (!upgradePackage.exists()) {
            return false;
        }
        try {
            unzipInstallPackage(updateLocalInfo.getLocalPath(), updateLocalInfo.getWidgetInstallPath());
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }

        long endTime = System.currentTimeMillis();

        KLog.i("updateTag","解压安装包"+" size:"+upgradePackage.length()+ " 耗时："+(endTime-startTime));
        return true;
    }
    private static void unzipInstallPackage(String inputPath, String outputPath) throws Exception {
        File destDir = new File(outputPath);
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new Exception("解压缩准备中，创建目标文件夹失败");
        }
        // The trailing separator makes the prefix test exact, e.g. a sibling folder /data/widget2
        // does not count as inside /data/widget.
        String destCanonicalPath = destDir.getCanonicalPath() + File.separator;

        ZipInputStream zis = null;

        try {
            zis = new ZipInputStream(new FileInputStream(inputPath));
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                KLog.i("unzip","name:"+fileName);
               // 跳过解压后会落在目标文件夹之外的条目
               if (!new File(outputPath + File.separator + fileName).getCanonicalPath().startsWith(destCanonicalPath)) {
                   continue;
               }
               // An entry whose directory cannot be created stops the whole unzip, and
               // installWidget reports that as a failure.
               if(ze.isDirectory()){
                   //如果为文件夹，创建文件夹
                   File dir=new File(outputPath+File.separator+fileName);
                   if(!dir.exists()&&!dir.mkdirs()){
                       throw new Exception("解压缩进行中，创建目标文件夹失败"+" dir:"+dir.getAbsolutePath()+
                               " exist:"+dir.exists());
                   }
                   System.out.println("+："+fileName);
               }else{
                   //如果为文件，创建文件并写入数据
                   FileIOUtils.writeInputStream(false, zis, destDir + File.separator + fileName);
               }

            }
        }finally {
            // Closing in finally releases the file even when an entry fails partway; the exception
            // still reaches installWidget.
            if (zis!=null){
                zis.close();
            }
        }
    }

    private static void notifyWidgetInstallOver(UpdateLocalInfo updateLocalInfo, MCCInstallCallback callback) {
        if (callback != null) {
            callback.installComplete(updateLocalInfo);
        }
    }

    /**
     * Logs a list between marker lines and prints size -1 for a null list, so a null list can be
     * told apart from an empty one.
     */
    private static void output(String tag, List<UpdateLocalInfo> updateLocalInfoList){
        KLog.i("updateTag_update","++++++++++++++++++++++++++++  "+tag+"  ++++++++++++++++++++++++++++++"+"  size:"+(updateLocalInfoList == null?-1:updateLocalInfoList.size()));
        if(updateLocalInfoList != null) {
            for(UpdateLocalInfo u:updateLocalInfoList){

                KLog.i("updateTag_update",u.getNewVersion()+" 是否已安装："+u.isInstall()+" status:"+u.getDownloadStatus());
            }
        }
        KLog.i("updateTag_update","----------------------------  "+tag+"  ------------------------------");
    }
}
