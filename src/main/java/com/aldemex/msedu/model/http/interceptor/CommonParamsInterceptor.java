/*
 * Adds the same headers to every outgoing OkHttp request: a form content type, keep-alive, the
 * current millisecond timestamp, an MD5 signature over that timestamp and a stored key, and the
 * stored mobile number as user_id. The method and body pass through unchanged before the request
 * continues down the chain.
 */
package com.aldemex.msedu.model.http.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.aldemex.msedu.utils.MD5Util;
import com.aldemex.msedu.utils.SPUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive");

        // The same string goes into both the timestamp header and the signed text, so the two
        // always match.
        String curTimestamp = System.currentTimeMillis() + "";
        builder.addHeader("timestamp", curTimestamp);

        String secretKey = SPUtil.getString("SECRET_KEY");
        // When no key is stored, this default is used; it is the same value BaseDisposableObserver
        // stores on token expiry.
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = "test";
        }
        // Example: timestamp "123" with key k signs the text "123#-#k".
        String signToken = MD5Util.md5(curTimestamp + "#-#" + secretKey);
        builder.addHeader("signtoken", signToken);

        String mobile = SPUtil.getString("MOBILE");
        // The user_id header is still sent, empty, when no mobile number is stored.
        if (TextUtils.isEmpty(mobile)) {
            mobile = "";
        }
        builder.addHeader("user_id", mobile);

        builder.method(request.method(), request.body());

        return chain.proceed(builder.build());
    }
}
