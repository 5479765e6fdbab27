// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

import com.google.gson.JsonObject;

import java.io.File;

/**
 * Stand-in for the IM SDK's body with an attachment: its name, size, remote URL, local file and
 * whether it has been downloaded.
 */
public abstract class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {DOWNLOADING, SUCCESSED, FAILED, PENDING}

    private String fileName;
    private long fileLength;
    private String remoteUrl;
    private final String localUrl;
    private EMDownloadStatus downloadStatus = EMDownloadStatus.SUCCESSED;

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
        this.fileName = new File(localUrl).getName();
        this.fileLength = new File(localUrl).length();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(EMDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override
    void toJson(JsonObject json) {
        json.addProperty("fileName", fileName);
        json.addProperty("fileLength", fileLength);
        json.addProperty("remoteUrl", remoteUrl);
    }
}
