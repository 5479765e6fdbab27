/*
 * Base RxJava observer for API calls that return a BaseResponse, routing each outcome to one of
 * three subclass hooks: onSuccess, onFailure or onBusinessError. onStart checks connectivity first
 * and disposes the subscription when offline. onNext dispatches on StatusCode, and status 403 or
 * 406 instead clears stored login data and broadcasts a logout action. Exceptions thrown by the
 * hooks are caught and printed rather than passed on.
 */
package com.aldemex.msedu.model.http.response.base;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;

import com.aldemex.msedu.App;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.NetWorkUtil;
import com.aldemex.msedu.utils.SPUtil;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public abstract class BaseDisposableObserver<T> extends DisposableObserver<BaseResponse<T>> {

    private static final String TAG = BaseDisposableObserver.class.getSimpleName();
    protected Context mContext;

    public BaseDisposableObserver(Context context) {
        mContext = context;
    }


    /**
     * 检查网络
     */
    @Override
    protected void onStart() {
        super.onStart();
        // When offline, the subscriber reports a network failure through onFailure and then
        // disposes itself.
        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
            try {
                onFailure(new IOException("No network available."), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Disposing cancels the upstream, so no further onNext or onError should follow.
            if (!isDisposed()) {
                dispose();
            }
        }
    }

    /**
     * 处理异常
     */
    @Override
    public void onError(Throwable e) {
        LogUtil.e("onError:" + e);
        try {
            // Transport-level failures (I/O, timeout, no network) are flagged as network errors,
            // so subclasses can show a connection message instead of a server message.
            if (e instanceof IOException || e instanceof TimeoutException || e instanceof NetworkErrorException) {
                onFailure(e, true);
            } else {
                onFailure(e, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 处理原始数据
     */
    @Override
    public void onNext(BaseResponse<T> response) {
        // A null item is reported as a non-network failure, and no hook sees a null response.
        if (response == null) {
            try {
                LogUtil.e("Fatal Error, Response content is null.");
                onFailure(new Exception("Response content is null."), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        int statusCode = response.getStatusCode();
        // Example: StatusCode 200 passes the whole response to onSuccess, which by default
        // forwards getData() to the typed hook.
        if (statusCode == 200) { //请求成功
            try {
                onSuccess(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (statusCode == 403 || statusCode == 406) { //token过期，需要重新登录
            LogUtil.e("Oops, token expired, send a logout broadcast.");
            SPUtil.put("MOBILE", null);
            SPUtil.put("SECRET_KEY", "test");

            Context context = App.getAppContext();
            if (context != null) {
                Intent intent = new Intent();
                intent.setAction("com.aldemex.msedu.family.ACTION_LOG_OUT");
                context.sendBroadcast(intent, "com.aldemex.msedu.family.permission.PRIVATE_BROADCAST");
                LogUtil.i("Simple call back 发送退出登录消息");
            }
        } else {
            try {
                LogUtil.e("onBusinessError: code=" + statusCode + ", info=" + response.getInfo());
                onBusinessError(statusCode, response.getInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onComplete() {

    }

    /**
     * Subclasses can override this overload to see StatusCode and Info as well as the data.
     */
    protected void onSuccess(BaseResponse<T> response) throws Exception {
        onSuccess(response.getData());
    }

    protected abstract void onSuccess(T result) throws Exception;

    protected abstract void onFailure(Throwable e, boolean isNetWorkError) throws Exception;

    protected abstract void onBusinessError(int code, String msg) throws Exception;

}
