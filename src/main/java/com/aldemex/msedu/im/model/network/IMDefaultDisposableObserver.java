/*
 * Gives the IM observers default error handling, so subclasses need only implement onSuccess.
 * Network failures show a cannot-connect toast, other failures a server-error toast, and business
 * errors show the server's info text, all as long toasts. On the main thread the toast is shown at
 * once. From another thread it is posted through runOnUiThread only when the context is an
 * Activity; otherwise nothing is shown.
 */
package com.aldemex.msedu.im.model.network;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.im.model.IMResult;

public abstract class IMDefaultDisposableObserver<T extends IMResult> extends IMBaseDisposableObserver<T> {

    public IMDefaultDisposableObserver(Context context) {
        super(context);
    }

    @Override
    protected void onFailure(final Throwable e, final boolean isNetWorkError) throws Exception {
        // Comparing the main looper with the current thread's looper tells whether this call is
        // already on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (isNetWorkError) {
                Toast.makeText(mContext, mContext.getString(R.string.cannot_connected_server), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.server_internal_error), Toast.LENGTH_LONG).show();
            }
        } else {
            // Off the main thread with a non-Activity context there is no way to reach the UI
            // here, so the failure goes unreported.
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isNetWorkError) {
                            Toast.makeText(mContext, mContext.getString(R.string.cannot_connected_server), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.server_internal_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onBusinessError(final int code, final String info) throws Exception {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
        } else {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }


}
