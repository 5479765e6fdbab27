package com.aldemex.plugin.update.net;

import okhttp3.Response;

/**
 * <p>
 * 功能描述：文件下载状态回调
 */
public interface FileCallback {
    /**
     * 开始读取响应数据
     */
    void onStart();

    /**
     * 发起下载请求之前
     */
    void beforeDownload();

    /**
     * 文件已写入本地
     */
    void onSuccess(Response response);

    /**
     * 下载失败
     *
     * @param exceptionCode 1 文件大小不一致，2 响应失败，3 数据读取保存失败，4 请求失败，-1 MD5校验失败
     * @param retryCount    已重试次数
     * @return true 重新下载
     */
    boolean onError(int exceptionCode, int retryCount, Exception e);

    /**
     * 下载进度
     */
    void downloadProgress(long currentSize, long totalSize);
}
