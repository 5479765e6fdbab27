/*
 * Supplies default UI handling for BaseDisposableObserver's failure hooks by showing a long toast.
 * Network errors show a connection message, other failures show a server-error message, and
 * business errors show the server's message text. onSuccess stays abstract for each caller.
 */
package com.aldemex.msedu.model.http.response.base;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.aldemex.msedu.family.R;

public abstract class DefaultDisposableObserver<T> extends BaseDisposableObserver<T> {

    public DefaultDisposableObserver(Context context) {
        super(context);
    }

    @Override
    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
        // Toasts are shown directly on the main thread. From any other thread they are posted
        // through the Activity, and with a non-Activity context nothing is shown.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (isNetWorkError) {
                Toast.makeText(mContext, mContext.getString(R.string.cannot_connected_server), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.server_internal_error), Toast.LENGTH_LONG).show();
            }
        } else if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable() {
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

    @Override
    protected void onBusinessError(int code, String msg) throws Exception {
        // Uses the same thread rule as onFailure, with the server-supplied msg as the toast text.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        } else if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // The Runnable captures msg, which works because the parameter is never reassigned.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
