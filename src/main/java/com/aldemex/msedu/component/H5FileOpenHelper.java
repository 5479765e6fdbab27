/*
 * Downloads an attachment into the public Downloads folder through the system DownloadManager and
 * opens it when the download is done. The constructor registers a receiver for download-complete
 * broadcasts, and downloadAndOpen shows the activity's loading indicator, enqueues the request and
 * stores its id and file name. When a completion for that id arrives, the status is queried: a
 * successful file is opened through Document.openFile, a failed one gets a toast, and the loading
 * indicator is hidden either way. reset unregisters the receiver; isSupportOpenFile is a
 * standalone extension check.
 */
package com.aldemex.msedu.component;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.aldemex.msedu.App;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.utils.Document;
import com.aldemex.msedu.utils.LogUtil;

import java.util.Arrays;

/**
 * 资源文件下载组件
 */
public class H5FileOpenHelper {

    private BaseActivity mActivity;
    private DownloadManager mDownloadManager;
    /**
     * Only the latest id is kept, so if a second download starts before the first finishes, the
     * first one's completion is ignored.
     */
    private long mDownloadId;
    private String mFileName;

    private CompleteReceiver completeReceiver;

    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completions for any other id are ignored.
            if (mDownloadId == downloadId) {
                checkStatus();
                // Runs after every status, so the indicator is hidden after a failure too.
                mActivity.hideLoading();
            }
        }
    }

    public H5FileOpenHelper(BaseActivity activity) {
        mActivity = activity;
        completeReceiver = new CompleteReceiver();
        mActivity.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        mDownloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void reset() {
        if (completeReceiver != null) {
            // Matches the registration in the constructor; without it the activity stays
            // registered.
            mActivity.unregisterReceiver(completeReceiver);
        }
    }

    /**
     * 是否支持打开文件
     * @param fileName 文件名
     * @param type 1,本地文件可以打开；2,文件可以下载
     */
    public static boolean isSupportOpenFile(String fileName, int type) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        // The extension is the text after the last dot: "a.tar.gz" gives "gz", and "report." gives
        // an empty string and returns false.
        int index = fileName.lastIndexOf(".");
        if (index == -1) {
            return false;
        }

        String extension = fileName.substring(index + 1);
        if (TextUtils.isEmpty(extension)) {
            return false;
        }

        // Each open type is also a download type; archives can be downloaded but not opened. Both
        // lists are lower case, so "A.PDF" matches after toLowerCase.
        String[] downloadTypes = {"rar", "zip", "tar", "bz2", "gz", "7z", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt", "pdf", "epub"};
        String[] openTypes = {"doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt", "pdf", "epub"};
        switch (type) {
            case 1:
                return Arrays.asList(openTypes).contains(extension.toLowerCase());
            case 2:
                return Arrays.asList(downloadTypes).contains(extension.toLowerCase());
        }
        // Any type other than 1 or 2 gives false.
        return false;
    }

    /**
     * 下载和打开文件
     */
    public void downloadAndOpen(String httpUrl) {
        mActivity.showLoading();

        // The name is everything after the last slash, including any query: ".../f/a.pdf?x=1"
        // gives "a.pdf?x=1".
        String fileName = httpUrl.substring(httpUrl.lastIndexOf("/") + 1);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(httpUrl));
        // VISIBILITY_HIDDEN requires the DOWNLOAD_WITHOUT_NOTIFICATION permission; only the in-app
        // loading indicator shows progress.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // Saved as "attachment-<name>", while mFileName keeps the bare name that openFile passes
        // on.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "attachment-" + fileName);
        request.allowScanningByMediaScanner();
        mDownloadId = mDownloadManager.enqueue(request);
        mFileName = fileName;
    }

    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);
        Cursor cursor = mDownloadManager.query(query);
        // When no row is found nothing happens here, but the receiver still hides the loading
        // indicator.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // States that are not final are ignored; this method only runs on a completion
                // broadcast.
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    openFile();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        cursor.close();
    }

    private void openFile() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
        Cursor c = mDownloadManager.query(query);
        if (!c.moveToFirst()) {
            c.close();
            return;
        }
        // The source URL is read only for the log line below.
        String httpUrl = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
        c.close();
        // DownloadManager supplies a content URI for the saved file, which is passed to the
        // opener.
        Uri fileUri = mDownloadManager.getUriForDownloadedFile(mDownloadId);
        LogUtil.d("download attachment, httpUrl=" + httpUrl + ", fileUri=" + fileUri.toString());
        Document.openFile(App.getAppContext(), mFileName, fileUri);
    }
}
