/*
 * Shows an update prompt screen for a package passed in the starting Intent, and starts its
 * download through DownloadInstallManager when the user accepts. For a forced update it keeps the
 * screen open, hides the buttons and shows progress driven by local broadcasts; otherwise it
 * closes right after starting the download. A forced update also hides the cancel button, and back
 * presses are ignored, so the screen closes only through cancel, a non-forced download start or a
 * close broadcast.
 */
package com.aldemex.plugin.update.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldemex.plugin.update.R;
import com.aldemex.plugin.update.manager.DownloadInstallManager;
import com.aldemex.plugin.update.module.UpdateLocalInfo;

/**
 * <p>
 * 更新显示弹出框。
 */

public class CheckVersionDialog extends Activity {

    /**
     * Set only in setUpdateInfo; stays null when the Intent has no bundle or no package, and then
     * the download button gets no listener.
     */
    private UpdateLocalInfo updateModel;

    private TextView updateContentTextView;
    private ProgressBar progressBar;
    private Button cancelButton;
    private View progressLayout, buttonLayout;
    private TextView progressTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_update);

        updateContentTextView = (TextView) findViewById(R.id.app_update_desc);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        cancelButton = (Button) findViewById(R.id.cancel_download);
        progressLayout = findViewById(R.id.progressLayout);
        buttonLayout = findViewById(R.id.buttonLayout);
        progressTextView = (TextView) findViewById(R.id.progress_text);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        // Progress stays hidden until a forced download starts or a progress broadcast arrives.
        progressLayout.setVisibility(View.GONE);
        // The package is read as a Parcelable from a bundle stored in the Intent under
        // "KEY_PARAMS_BUNDLE", inside that bundle under "KEY_UPGRADE_PACKAGE_INF0".
        Bundle bundle = getIntent().getBundleExtra("KEY_PARAMS_BUNDLE");
        if (bundle == null) {
            return;
        }
        UpdateLocalInfo updateModel = bundle.getParcelable("KEY_UPGRADE_PACKAGE_INF0");
        if (updateModel == null) {
            return;
        }
        findViewById(R.id.download_new_version).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDownloadClick();
            }
        });
        setUpdateInfo(updateModel);
    }

    private void setUpdateInfo(UpdateLocalInfo model) {

        updateModel = model;
        if (updateModel != null) {
            updateContentTextView.setText(updateModel.getUpdateContent());
        }
        // With a forced update there is no cancel path, so the cancel button and its divider are
        // removed.
        if (updateModel != null && updateModel.isForceUpdate()) {
            cancelButton.setVisibility(View.GONE);
            findViewById(R.id.button_divider).setVisibility(View.GONE);
        }
    }

    /**
     * The download is started before the branch in both cases; only the screen's reaction depends
     * on whether the update is forced.
     */
    private void onDownloadClick() {
        DownloadInstallManager.downloadAndInstall(getApplicationContext(), updateModel);
        if (updateModel.isForceUpdate()) {
            // The receiver is registered only on this path, so non-forced downloads send no
            // progress to this screen.
            registerDownloadProgressReceiver();
            progressLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        } else {
            closeDialog();
        }
    }

    private void closeDialog() {
        finish();
    }

    /**
     * Empty body swallows the back key, so back never closes the prompt.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Runs whether or not registerDownloadProgressReceiver was called.
        LocalBroadcastManager.getInstance(CheckVersionDialog.this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void registerDownloadProgressReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DOWNLOAD_PROGRESS");
        intentFilter.addAction("ACTION_DOWNLOAD_FAIL");
        intentFilter.addAction("ACTION_CLOSE_DIALOG");
        LocalBroadcastManager.getInstance(CheckVersionDialog.this).registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("ACTION_DOWNLOAD_PROGRESS".equals(action)) {
                // Without a "KEY_PROGRESS" extra the current bar value is kept, so the bar never
                // resets to 0 by default.
                int progress = intent.getIntExtra("KEY_PROGRESS", progressBar.getProgress());
                if (progressLayout.getVisibility() != View.VISIBLE) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
                progressTextView.setText(progress + "%");
            } else if ("ACTION_DOWNLOAD_FAIL".equals(action)) {
                // On failure the buttons come back so that pressing download starts the download
                // again.
                progressLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                updateContentTextView.setText("下载失败，请检查网络并重新点击更新");
            } else if ("ACTION_CLOSE_DIALOG".equals(action)) {
                closeDialog();
            }
        }

    };

}
