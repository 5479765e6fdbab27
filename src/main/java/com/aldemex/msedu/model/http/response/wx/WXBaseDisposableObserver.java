/*
 * Base observer for WX API calls, whose responses arrive already converted to T, with a shared
 * onError that maps the failure type to user feedback. HTTP status failures show a server-error
 * toast and I/O failures show a connection toast. An ApiException, as thrown by
 * WXGsonResponseBodyConverter, is only logged. Subclasses supply onNext.
 */
package com.aldemex.msedu.model.http.response.wx;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.http.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;

import retrofit2.HttpException;

public abstract class WXBaseDisposableObserver<T> extends DisposableObserver<T> {

    private static final String TAG = "BaseDisposableObserver";
    protected Context mContext;

    public WXBaseDisposableObserver(Context context) {
        mContext = context;
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "onError:" + e);
        if (e instanceof HttpException) {
            // Toast.makeText is called directly, so this relies on onError being delivered on the
            // main thread.
            Toast.makeText(mContext, mContext.getString(R.string.server_internal_error), Toast.LENGTH_SHORT).show();
        } else if (e instanceof IOException) {
            Toast.makeText(mContext, mContext.getString(R.string.cannot_connected_server), Toast.LENGTH_SHORT).show();
        } else if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            // API errors show no toast, so the user sees nothing for them; only the code and
            // message are logged.
            Log.e(TAG, "err_code=" + exception.getCode() + ",err_msg=" + exception.getMsg());
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public abstract void onNext(T t);
}
