/*
 * Turns each IMResult from an RxJava stream into one of three subclass callbacks: onSuccess when
 * the result code is 201, onBusinessError for any other code, and onFailure for a null result, a
 * stream error or no network at subscription. onStart checks connectivity before the request runs
 * and disposes the observer when offline, so no result is delivered afterwards. Every callback
 * call is wrapped in try/catch, so an exception thrown by a subclass handler is printed and never
 * passed back into the stream.
 */
package com.aldemex.msedu.im.model.network;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.aldemex.msedu.im.model.IMResult;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.NetWorkUtil;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public abstract class IMBaseDisposableObserver<T extends IMResult> extends DisposableObserver<IMResult> {

    private static final String TAG = "IMBaseDisposableObserver";

    public IMBaseDisposableObserver(Context context) {
        mContext = context;
    }

    protected Context mContext;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs once the observer is subscribed, so the connectivity check happens before
        // upstream emits anything.
        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
            try {
                onFailure(new IOException("No network available."), true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isDisposed()) {
                dispose();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e("onError:" + e);
        try {
            // IOException, TimeoutException and NetworkErrorException count as network errors
            // (isNetWorkError true); any other throwable, such as a parse error, passes false.
            if (e instanceof IOException || e instanceof TimeoutException || e instanceof NetworkErrorException) {
                onFailure(e, true);
            } else {
                onFailure(e, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(IMResult imResult) {
        if (imResult == null) {
            try {
                LogUtil.e("Fatal Error, Response content is null.");
                onFailure(new Exception("Response content is null."), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        int code = imResult.getCode();
        // Only 201 counts as success; a result with code 200, for example, goes to onBusinessError
        // with its desc text.
        if (code != 201) {
            try {
                LogUtil.e("onBusinessError: code=" + code + ", info=" + imResult.getDesc());
                onBusinessError(code, imResult.getDesc());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            // The cast is unchecked because of erasure, so a result of the wrong subtype fails
            // only when the subclass's onSuccess receives it, and that exception is caught below.
            onSuccess((T)imResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onSuccess(T data) throws Exception;

    protected abstract void onBusinessError(int code, String info) throws Exception;

    protected abstract void onFailure(Throwable e, boolean isNetWorkError) throws Exception;
}
