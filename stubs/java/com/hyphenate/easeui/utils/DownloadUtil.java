// Stand-in for the IM SDK's UI kit (com.hyphenate.easeui): called members only.
package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.util.EMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the app's customized UI kit's downloader: fetches a message's thumbnail and
 * attachment from their remote URLs into the local files the body names. Blocking.
 */
public class DownloadUtil {

    private static final OkHttpClient http = new OkHttpClient();

    public static void downloadThumbnail(EMMessage message) {
        EMMessageBody body = message.getBody();
        if (body instanceof EMImageMessageBody) {
            fetch(((EMImageMessageBody) body).getThumbnailUrl(), ((EMImageMessageBody) body).thumbnailLocalPath());
        } else if (body instanceof EMVideoMessageBody) {
            fetch(((EMVideoMessageBody) body).getThumbnailUrl(), ((EMVideoMessageBody) body).getLocalThumb());
        }
    }

    /**
     * Only an attachment still PENDING is fetched; its status becomes SUCCESSED or FAILED.
     */
    public static void downloadAttachment(EMMessage message) {
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            return;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        if (body.downloadStatus() != EMFileMessageBody.EMDownloadStatus.PENDING) {
            return;
        }
        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.DOWNLOADING);
        body.setDownloadStatus(fetch(body.getRemoteUrl(), body.getLocalUrl())
                ? EMFileMessageBody.EMDownloadStatus.SUCCESSED : EMFileMessageBody.EMDownloadStatus.FAILED);
    }

    private static boolean fetch(String url, String path) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(new File(path))) {
                out.write(response.body().bytes());
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            EMLog.e("DownloadUtil", url + ": " + e);
            return false;
        }
    }
}
