/*
 * Runs an app update check through MCCUpdateManager on a background thread after a one-second
 * pause. It shows a toast if a non-forced download fails. check must run before any callback
 * fires, because it creates the Handler that downloadFail posts to. One InstallCallback is reused
 * until a terminal event clears it; the next check then creates a new one.
 */
package com.aldemex.msedu.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.aldemex.msedu.App;
import com.aldemex.msedu.utils.VersionUtil;
import com.aldemex.plugin.update.entry.MCCUpdateBuilder;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.manager.MCCUpdateManager;
import com.aldemex.plugin.update.module.UpdateLocalInfo;

public class UpdateHelper {

    private static UpdateHelper mInstance;
    private InstallCallback installCallback;
    private Handler updateHandler;
    private final int WHAT_UPDATE_FAIL = 105;

    private UpdateHelper() {
    }

    public static UpdateHelper getInstance() {
        if (mInstance == null) {
            synchronized (UpdateHelper.class) {
                if (mInstance == null) {
                    mInstance = new UpdateHelper();
                }
            }
        }
        return mInstance;
    }

    public void check(final Context context) {
        // The no-argument Handler binds to the calling thread's Looper, so check must be called on
        // a Looper thread, normally the main thread; each call replaces the previous handler.
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                UpdateHelper.this.handleMsg(msg);
            }
        };
        new Thread() {
            @Override
            public void run() {
                // Sleeps one second on the new thread, not the caller's, before the check starts.
                SystemClock.sleep(1000);
                checkUpdate(context);
            }
        }.start();

    }

    private void checkUpdate(Context context) {
        String version = VersionUtil.getVersionName();
        MCCUpdateBuilder updateBuilder = MCCUpdateBuilder.newBuilder(context).
                setAppId("YOUR_APP_ID").
                setVersion(version).
                setUpdateServerType("prod").
                setPackageEnvType("prod").
                setDebug(true);
        // A callback still pending from an earlier check, one that has not reached a terminal
        // event, is reused instead of replaced.
        if (installCallback == null)
            installCallback = new InstallCallback();
        MCCUpdateManager.checkVersion(context, updateBuilder.build(), installCallback);
    }

    private void handleMsg(Message msg) {
        switch (msg.what) {
            // Only WHAT_UPDATE_FAIL is handled; other message codes do nothing.
            case WHAT_UPDATE_FAIL:
                Toast.makeText(App.getAppContext(), "下载升级包失败，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    private class InstallCallback implements MCCInstallCallback {

        @Override
        public void installComplete(UpdateLocalInfo info) {
            installCallback = null;
        }

        @Override
        public void stopInstall(UpdateLocalInfo info) {
            installCallback = null;
        }

        @Override
        public void installNative(UpdateLocalInfo info) {
            installCallback = null;
        }

        @Override
        public void downloadFail(UpdateLocalInfo info) {
            // Forced updates show no toast. Non-forced failures post to the handler created by
            // check, so the toast runs on that handler's thread rather than the plugin's.
            if (!info.isForceUpdate()) {
                updateHandler.sendEmptyMessage(WHAT_UPDATE_FAIL);
            }
            installCallback = null;

        }
    }

}
