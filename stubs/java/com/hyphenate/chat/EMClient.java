// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the IM SDK's client. It keeps no chat data of its own: login, groups, members,
 * conversations and messages go to the app's IM host over the plain JSON protocol written down in
 * com/hyphenate/PROTOCOL.md. Asynchronous calls run on a worker thread and report there.
 */
public class EMClient {

    private static final HttpUrl HOST = HttpUrl.parse("https://classcard.example/");
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static final int NETWORK_ERROR = 2;
    private static final int USER_NOT_LOGIN = 201;

    private static EMClient instance;

    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMPushManager pushManager = new EMPushManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private volatile String currentUser = "";
    private volatile String token;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /**
     * Called once by the application; the context gives the attachment folders.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Logs in anew (a session of an earlier login is replaced, its loaded data dropped).
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = username.toLowerCase();
                JsonObject body = new JsonObject();
                body.addProperty("username", name);
                body.addProperty("password", password);
                try {
                    token = call(url("im-sdk/login").build(), body, null)
                            .get("token").getAsString();
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getDescription());
                    return;
                }
                chatManager.clear();
                groupManager.clear();
                currentUser = name;
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                callback.onSuccess();
            }
        }).start();
    }

    /**
     * Forgets the user and the data loaded for it at once; the server is told on a worker thread,
     * after which the callback (if any) is called.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        final String oldToken = token;
        token = null;
        currentUser = "";
        chatManager.clear();
        groupManager.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (oldToken != null) {
                        call(url("im-sdk/logout").build(), new JsonObject(), oldToken);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (HyphenateException e) {
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.getDescription());
                    }
                }
            }
        }).start();
    }

    /**
     * The logged-in user's name, "" while nobody is logged in.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    boolean isLoggedIn() {
        return token != null;
    }

    HttpUrl.Builder url(String path) {
        return HOST.newBuilder().addPathSegments(path);
    }

    /**
     * One blocking request as the logged-in user: GET without a body, POST with one. Returns the
     * answer when its code is 0.
     */
    JsonObject request(HttpUrl url, JsonObject body) throws HyphenateException {
        String t = token;
        if (t == null) {
            throw new HyphenateException(USER_NOT_LOGIN, "User is not logged in");
        }
        return call(url, body, t);
    }

    private JsonObject call(HttpUrl url, JsonObject body, String t) throws HyphenateException {
        Request.Builder builder = new Request.Builder().url(url);
        if (t != null) {
            builder.header("im-token", t);
        }
        if (body != null) {
            builder.post(RequestBody.create(JSON, body.toString()));
        }
        JsonObject answer;
        int code;
        try (Response response = http.newCall(builder.build()).execute()) {
            answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            code = answer.get("code").getAsInt();
        } catch (IOException | RuntimeException e) {
            throw new HyphenateException(NETWORK_ERROR, String.valueOf(e));
        }
        if (code != 0) {
            throw new HyphenateException(code, answer.has("desc") ? answer.get("desc").getAsString() : "");
        }
        return answer;
    }
}
