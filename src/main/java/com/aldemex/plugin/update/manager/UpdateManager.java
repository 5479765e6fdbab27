/*
 * Sends an update check to a server and hands the answer to UpdateHelper. One shared instance
 * holds an optional prompter and an optional install callback, set through chained setters.
 * check() builds the request from the initiator and posts it asynchronously. Every outcome,
 * including network failure and a body-read error, ends in one UpdateHelper.parseUpdate call with
 * the current prompter.
 */
package com.aldemex.plugin.update.manager;

import com.aldemex.plugin.update.entry.UpdateInitiator;
import com.aldemex.plugin.update.impl.IUpdatePrompter;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.util.KLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 应用或者模块的升级逻辑开放接口
 */
class UpdateManager {

    /**
     * Read when the response arrives, not when check() starts, so a prompter set after check() but
     * before the reply is the one used.
     */
    private IUpdatePrompter prompter;
    private MCCInstallCallback installCallback;
    private static UpdateManager manager;
    private static final Object lock = new Object();

    private UpdateManager() {
    }

    /**
     * 单例代码
     */
    static UpdateManager getInstance() {
        // The unlocked first test skips synchronisation once the instance exists; the second test
        // inside the lock stops two threads that both saw null from each creating one.
        if (manager == null) {
            synchronized (lock) {
                if (manager == null) {
                    manager = new UpdateManager();
                }
            }
        }
        return manager;
    }

    /**
     * 设置升级提示回调（可选）
     */
    UpdateManager setPrompter(IUpdatePrompter prompter) {
        this.prompter = prompter;
        return this;
    }

    /**
     * 设置模块安装回调（可选）
     */
    UpdateManager setInstallWidgetCallback(MCCInstallCallback installCallback) {
        this.installCallback = installCallback;
        return this;
    }

    MCCInstallCallback getInstallWidgetCallback() {
        return installCallback;
    }

    /**
     * 升级检测
     */
    void check(final UpdateInitiator initiator) {
        // A new client with 10-second connect, write and read timeouts is built for each check;
        // exceeding any of them ends in onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        String jsonString = initiator.toJsonString();
        if (KLog.isDebug()) {
            KLog.i("WeexUpdateManager", "请求参数:" + jsonString + "\nUrl:" + initiator.getServerUrl());
        }
        // The JSON text from the initiator is posted as the raw request body with a JSON media
        // type.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        Request request = new Request.Builder()
                .url(initiator.getServerUrl())
                .post(body)
                .build();

        // enqueue returns at once; both callbacks run later on OkHttp's worker thread, not the
        // caller's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A connection failure or timeout reports success=false with no body.
                UpdateHelper.parseUpdate(false, null, prompter);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any HTTP status, including error codes, reaches this path, so the body is
                    // passed on as a successful check whatever the status.
                    String bodyStr = response.body().string();
                    if (KLog.isDebug()) {
                        KLog.i("WeexUpdateManager", "check back:\n" + bodyStr);
                    }
                    UpdateHelper.parseUpdate(true, bodyStr, prompter);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Failing to read the body is treated the same as a network failure.
                    UpdateHelper.parseUpdate(false, null, prompter);
                }
            }
        });
    }
}
