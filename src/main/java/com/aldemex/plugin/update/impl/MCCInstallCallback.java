package com.aldemex.plugin.update.impl;

import com.aldemex.plugin.update.module.UpdateLocalInfo;

/**
 * <p>
 * 功能描述： 升级安装回调
 */
public interface MCCInstallCallback {
    /**
     * widget安装完毕回调
     *
     * @param updateLocalInfo 返回升级包的信息
     */
    void installComplete(UpdateLocalInfo updateLocalInfo);

    /**
     * app更新将通过系统安装时回调
     *
     * @param updateLocalInfo 返回升级包的信息
     */
    void installNative(UpdateLocalInfo updateLocalInfo);

    /**
     * 升级包下载失败回调
     *
     * @param updateLocalInfo 返回升级包的信息
     */
    void downloadFail(UpdateLocalInfo updateLocalInfo);

    /**
     * 升级包安装停止回调，当设置成退出安装时触发
     *
     * @param updateLocalInfo 返回升级包的信息
     */
    void stopInstall(UpdateLocalInfo updateLocalInfo);
}
