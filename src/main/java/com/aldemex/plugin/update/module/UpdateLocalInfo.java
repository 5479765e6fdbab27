/*
 * Holds the local state of one downloadable update package: where it is fetched from and stored,
 * its versions and MD5, its download progress and whether it is installed, plus integer codes for
 * update type, install type and allowed network. Its is* helpers turn those codes into yes/no
 * answers by comparing them with MCCUpdateConstant values. It implements Parcelable so it can
 * travel in an Intent bundle, as CheckVersionDialog reads it. The parcel constructor reads fields
 * in exactly the order writeToParcel writes them.
 */
package com.aldemex.plugin.update.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldemex.plugin.update.util.MCCUpdateConstant;

/**
 * 升级管理 - 实体类
 */
public class UpdateLocalInfo implements Parcelable {
    // 远程下载地址
    private String remotePath;
    /**
     * Filled in by the caller through setLocalPath; nothing in this class derives it from
     * remotePath.
     */
    private String localPath;
    // 模块安装之后的路径
    private String widgetInstallPath;

    // 下载状态
    private int downloadStatus;
    //新版本
    private String newVersion;
    //原版本信息
    private String preVersion;
    // MD5
    private String md5;
    // 更新信息描述
    private String updateContent;
    // 更新的包类型(2=增量包)
    private int pkgType;
    // 文件已下载大小
    private long fileDownloadSize;
    // 文件总大小
    private long fileSize;
    // 是否已安装
    private boolean isInstall = false;
    //更新方式(0=强制更新, 1=提示更新, 2=静默更新
    private int updateType;
    // 安装方式(0=下次启动安装, 1=立即安装)
    private int installType;
    // 下载时网络模式(0=不限wifi和4G都能下载, 1=只限wifi下载, 2=只限4G下载)
    private int downloadNetType;
    /**
     * Lets Android rebuild instances and arrays from a Parcel; the bundle lookup in
     * CheckVersionDialog depends on it.
     */
    public static final Creator<UpdateLocalInfo> CREATOR = new Creator<UpdateLocalInfo>() {
        @Override
        public UpdateLocalInfo createFromParcel(Parcel in) {
            return new UpdateLocalInfo(in);
        }

        @Override
        public UpdateLocalInfo[] newArray(int size) {
            return new UpdateLocalInfo[size];
        }
    };

    public UpdateLocalInfo() {
    }

    /**
     * Must read the same types in the same order as writeToParcel: string, string, string, long,
     * long, int, three strings, byte, int, string, then three ints. Reordering one side alone
     * shifts every later value, for example putting fileSize into fileDownloadSize.
     */
    protected UpdateLocalInfo(Parcel in) {
        remotePath = in.readString();
        localPath = in.readString();
        widgetInstallPath = in.readString();
        fileSize = in.readLong();
        fileDownloadSize = in.readLong();
        downloadStatus = in.readInt();
        updateContent = in.readString();
        newVersion = in.readString();
        preVersion = in.readString();
        // The boolean travels as one byte; any non-zero byte reads back as true.
        isInstall = in.readByte() != 0;
        pkgType = in.readInt();
        md5 = in.readString();
        updateType = in.readInt();
        installType = in.readInt();
        downloadNetType = in.readInt();
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileDownloadSize() {
        return fileDownloadSize;
    }

    public void setFileDownloadSize(long fileDownloadSize) {
        this.fileDownloadSize = fileDownloadSize;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public boolean isInstall() {
        return isInstall;
    }

    /**
     * The name differs from the field-style setInstall; callers must use setIsInstall.
     */
    public void setIsInstall(boolean isInstall) {
        this.isInstall = isInstall;
    }

    public int getPkgType() {
        return pkgType;
    }

    public void setPkgType(int pkgType) {
        this.pkgType = pkgType;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getInstallType() {
        return installType;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public int getDownloadNetType() {
        return downloadNetType;
    }

    public void setDownloadNetType(int downloadNetType) {
        this.downloadNetType = downloadNetType;
    }

    public String getWidgetInstallPath() {
        return widgetInstallPath;
    }

    public void setWidgetInstallPath(String widgetInstallPath) {
        this.widgetInstallPath = widgetInstallPath;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getPreVersion() {
        return preVersion;
    }

    public void setPreVersion(String preVersion) {
        this.preVersion = preVersion;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Each of these helpers compares one stored code with a single constant, so a code matching
     * none of them makes every helper in its group return false.
     */
    public boolean isForceUpdate() {
        return getUpdateType() == MCCUpdateConstant.UPDATE_TYPE_FORCE;
    }

    public boolean isNotifyUpdate() {
        return MCCUpdateConstant.UPDATE_TYPE_NOTIFY == getUpdateType();
    }

    public boolean isSilenceUpdate() {
        return MCCUpdateConstant.UPDATE_TYPE_SILENCE == getUpdateType();
    }

    public boolean isInstallNextStart() {
        return getInstallType() == MCCUpdateConstant.INSTALL_TYPE_NEXT_START;
    }

    public boolean isInstallNow() {
        return MCCUpdateConstant.INSTALL_TYPE_NOW == getInstallType();
    }

    public boolean isUpdateWifi() {
        return MCCUpdateConstant.DOWNLOAD_NET_ONLY_WIFI == getDownloadNetType();
    }

    public boolean isUpdate4G() {
        return MCCUpdateConstant.DOWNLOAD_NET_ONLY_4G == getDownloadNetType();
    }

    public boolean isUpdateUnlimited() {
        return getDownloadNetType() == MCCUpdateConstant.DOWNLOAD_NET_ALL;
    }

    /**
     * Tests pkgType against UPGRADE_PACKAGE_TYPE_WEEX; any other pkgType value gives false.
     */
    public boolean isPatch() {
        return MCCUpdateConstant.UPGRADE_PACKAGE_TYPE_WEEX == getPkgType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remotePath);
        dest.writeString(localPath);
        dest.writeString(widgetInstallPath);
        dest.writeLong(fileSize);
        dest.writeLong(fileDownloadSize);
        dest.writeInt(downloadStatus);
        dest.writeString(updateContent);
        dest.writeString(newVersion);
        dest.writeString(preVersion);
        // Writes 1 for true and 0 for false, the form the parcel constructor reads back.
        dest.writeByte((byte) (isInstall ? 1 : 0));
        dest.writeInt(pkgType);
        dest.writeString(md5);
        dest.writeInt(updateType);
        dest.writeInt(installType);
        dest.writeInt(downloadNetType);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }
}
