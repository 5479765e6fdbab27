/*
 * Wraps one ProgressDialog that neither the back key nor outside taps can cancel, so it stays
 * until dismiss is called. A repeated showWithStatus only changes the text, and dismiss does
 * nothing when hidden.
 */
package com.aldemex.msedu.ui.activity.base;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Modal progress indicator with a status text, shown over an activity.
 */
public class ProgressHUD {

    private final ProgressDialog mDialog;

    public ProgressHUD(Context context) {
        mDialog = new ProgressDialog(context);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void showWithStatus(String status) {
        mDialog.setMessage(status);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
