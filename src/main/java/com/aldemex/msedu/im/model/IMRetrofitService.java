/*
 * Builds one Retrofit client for the IM endpoints declared in IMApi and wraps each endpoint in a
 * method that sends the request and subscribes a caller-supplied observer. Every request passes
 * through ParamsInterceptor, which adds a timestamp, the stored key as schinapp_token and the
 * AppUtil.getMobile() value as user_id to the headers. Response JSON is parsed by the shared Gson
 * from buildGson, while JSON request bodies are built per call with a plain Gson. Each wrapper
 * returns the observer it was given, so the caller can dispose it to drop the request.
 */
package com.aldemex.msedu.im.model;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.aldemex.msedu.im.model.network.IMBaseDisposableObserver;
import com.aldemex.msedu.model.http.RxUtil;
import com.aldemex.msedu.model.http.response.base.DoubleDefault0Adapter;
import com.aldemex.msedu.model.http.response.base.IntegerDefault0Adapter;
import com.aldemex.msedu.model.http.response.base.LongDefault0Adapter;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.SPUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IMRetrofitService {

    /**
     * Ends in "/", which Retrofit requires of a base URL; because its path is empty, IMApi paths
     * with and without a leading slash resolve against the same host root.
     */
    public static final String BASE_URL = "https://classcard.example/";


    /**
     * In seconds; used for both the connect and the read timeout, while the write timeout stays at
     * OkHttp's default.
     */
    private static final long DEFAULT_CONNECT_TIMEOUT = 15;

    /**
     * Retrofit-generated implementation of IMApi, set once in the constructor; getApi hands it out
     * to calls that need no wrapper.
     */
    private IMApi mApi;
    private static IMRetrofitService sInstance;

    /**
     * Cached by buildGson and used by the response converter; the request bodies below are
     * serialized with their own new Gson instances, so these adapters do not apply to them.
     */
    private static Gson gson;

    /**
     * Registers each adapter for both the boxed and the primitive type because Gson matches
     * registered adapters by exact type, so Integer.class alone would leave int fields on the
     * default handling. Message.Payload gets its own adapter as well.
     */
    public static Gson buildGson() {
        // Built lazily on the first call; later calls return the same instance.
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                    .registerTypeAdapter(long.class, new LongDefault0Adapter())
                    .registerTypeAdapter(Message.Payload.class, new Message.PayloadAdapter())
                    .create();
        }
        return gson;
    }

    /**
     * Read fresh from SPUtil on every request, so a changed key is sent from the next request on
     * without rebuilding the client.
     */
    private String getAuth() {
        return SPUtil.getString("SECRET_KEY");
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private IMRetrofitService() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        okHttpBuilder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        // An application interceptor runs once per call before OkHttp's own processing and adds
        // the headers built in ParamsInterceptor.
        okHttpBuilder.addInterceptor(new ParamsInterceptor());

        OkHttpClient okHttpClient = okHttpBuilder.build();

        // The Gson converter parses response bodies into the declared response types, and the
        // RxJava2 adapter is what lets IMApi methods return Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // retrofit.create returns a proxy that turns each IMApi method call into an HTTP request
        // built from its annotations.
        mApi = retrofit.create(IMApi.class);
    }

    /**
     * An inner, non-static class because it calls the enclosing instance's getAuth for each
     * request.
     */
    public class ParamsInterceptor implements Interceptor {
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder requestBuilder;
            // Milliseconds since the epoch, taken again for every request.
            String timestamp = "" + System.currentTimeMillis();
            // The same literal value goes on every request; the per-user credential travels in
            // schinapp_token instead.
            String authorization =
                    "appid=" + "\"" + "100000000000000000" + "\"" +
                            ",token=" + "\"" + "" + "\"";
            // addHeader appends next to any header of the same name already on the request,
            // whereas header replaces it, so schinapp_token and user_id appear only once. The
            // method call carries over the original verb and body unchanged.
            requestBuilder = request.newBuilder()
                    .addHeader("Content-Type", "application/json; charset=UTF-8")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("timestamp", timestamp)
                    .addHeader("Authorization", authorization)
                    .header("schinapp_token", getAuth())
                    .header("user_id", AppUtil.getMobile())
                    .method(request.method(), request.body());

            request = requestBuilder.build();
            // Hands the rewritten request to the rest of the chain and returns its response
            // untouched.
            return chain.proceed(request);
        }
    }

    /**
     * Creates the service on the first call and returns the stored instance afterwards.
     */
    public static IMRetrofitService getInstance() {
        if (sInstance == null) {
            synchronized (IMRetrofitService.class) {
                sInstance = new IMRetrofitService();
            }
        }

        return sInstance;
    }

    /**
     * Raw API for callers that want to compose the Observable themselves instead of using the
     * wrappers below.
     */
    public IMApi getApi() {
        return mApi;
    }

    /**
     * Wraps one user in a single-element list so it goes out in the same request shape as a batch.
     */
    public Disposable registerUsers(IMUserBean bean, IMBaseDisposableObserver<IMUserResponse> subscriber) {
        List<IMUserBean> beans = new ArrayList<>();
        beans.add(bean);
        return registerUsers(beans, subscriber);
    }

    public Disposable registerUsers(List<IMUserBean> beans, IMBaseDisposableObserver<IMUserResponse> subscriber) {
        // IMUserRequest wraps the list as the JSON body of the users endpoint.
        IMUserRequest request = new IMUserRequest(beans);
        String json = new Gson().toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        // Every wrapper applies RxUtil's rxSchedulerHelper; subscribeWith starts the request and
        // returns the given observer, which is the Disposable handed back to the caller.
        return mApi.registerUsers(body)
                .compose(RxUtil.<IMUserResponse>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    /**
     * Uses the same request wrapper as registration, but built from username strings and sent with
     * PUT as IMApi declares for this lookup.
     */
    public Disposable getUsersByIMUsername(List<String> usernames, IMBaseDisposableObserver<IMUserResponse> subscriber) {
        IMUserRequest request = new IMUserRequest(usernames);
        String json = new Gson().toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return mApi.getUsersByIMUsername(body)
                .compose(RxUtil.<IMUserResponse>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    /**
     * Identical to getUsersByIMUsername except that the strings are UUIDs and the path is
     * /api/users/uuid.
     */
    public Disposable getUsersByIMUUID(List<String> uuids, IMBaseDisposableObserver<IMUserResponse> subscriber) {
        IMUserRequest request = new IMUserRequest(uuids);
        String json = new Gson().toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return mApi.getUsersByIMUUID(body)
                .compose(RxUtil.<IMUserResponse>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    /**
     * Deprecated like its IMApi counterpart and kept as a plain pass-through.
     */
    @Deprecated
    public Disposable getGroupUsers(String groupId, IMBaseDisposableObserver<IMUserResponse> subscriber) {
        return mApi.getGroupUsers(groupId)
                .compose(RxUtil.<IMUserResponse>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    /**
     * startTime and endTime go into the URL path as given, so they must already be in the string
     * form the server expects; pageNum and pageSize become query parameters.
     */
    public Disposable getGroupMessages(String groupId, String startTime, String endTime,
                                       int pageNum, int pageSize, IMBaseDisposableObserver<MessageResponse> subscriber) {
        return mApi.getGroupMessages(groupId, startTime, endTime, pageNum, pageSize)
                .compose(RxUtil.<MessageResponse>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    public Disposable getChatMessages(String source, String target, String startTime, String endTime,
                                      int pageNum, int pageSize, IMBaseDisposableObserver<MessageResponse> subscriber) {
        // source and target name the two sides of the one-to-one chat; paging and the time range
        // work as in getGroupMessages.
        return mApi.getChatMessages(source, target, startTime, endTime, pageNum, pageSize)
                .compose(RxUtil.<MessageResponse>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    public Disposable getActiveConversation(String username, String startTime, String endTime,
                                            IMBaseDisposableObserver<ActiveConversationResponse> subscriber) {
        return mApi.getActiveConversation(username, startTime, endTime)
                .compose(RxUtil.<ActiveConversationResponse>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    /**
     * The observer is typed on IMResult, so it receives the FileUploadResponse through that
     * supertype.
     */
    public Disposable uploadFile(String username, File file, IMBaseDisposableObserver<IMResult> subscriber) {
        // The file becomes the part body as a whole, and OkHttp reads it when the request is
        // written, not here.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Sent as form field "data", with the local file name as its filename.
        MultipartBody.Part bodyPart = MultipartBody.Part.createFormData("data", file.getName(), body);
        return mApi.uploadFile(username, bodyPart)
                .compose(RxUtil.<IMResult>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    public Disposable setGroupBackground(String username, String groupId,
                                         String id, IMBaseDisposableObserver<IMResult> subscriber) {
        // The body is a one-field object: id "bg1" gives {"id":"bg1"}.
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        String json = new Gson().toJson(object);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return mApi.setGroupBackground(username, groupId, body)
                .compose(RxUtil.<IMResult>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    public Disposable getGroupBackground(String username, String groupId,
                                         IMBaseDisposableObserver<GroupBackgroundResponse> subscriber) {
        return mApi.getGroupBackground(username, groupId)
                .compose(RxUtil.<GroupBackgroundResponse>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    public Disposable setGroupSort(String username, List<String> list,
                                   IMBaseDisposableObserver<IMResult> subscriber) {
        JsonObject object = new JsonObject();
        // The TypeToken gives Gson the generic List<String> type so the list becomes a JSON array
        // in list order: ["g2","g1"] yields {"groupIds":["g2","g1"]}.
        object.add("groupIds", new Gson().toJsonTree(list, new TypeToken<List<String>>() {
        }.getType()));
        String json = new Gson().toJson(object);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return mApi.setGroupSort(username, body)
                .compose(RxUtil.<IMResult>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    public Disposable getGroupSort(String username,
                                   IMBaseDisposableObserver<GroupSortResponse> subscriber) {
        return mApi.getGroupSort(username)
                .compose(RxUtil.<GroupSortResponse>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    public Disposable setMyGroupNick(String groupId, String username, String nickname,
                                     IMBaseDisposableObserver<IMResult> subscriber) {
        // The body is {"nickname": ...} holding the given text; groupId and username only select
        // the path.
        JsonObject object = new JsonObject();
        object.addProperty("nickname", nickname);
        String json = new Gson().toJson(object);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return mApi.setMyGroupNick(groupId, username, body)
                .compose(RxUtil.<IMResult>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    /**
     * 根据im 群聊ID获取im 群组成员信息
     */
    public Disposable getGroupNicks(String imGroupId,
                                    IMBaseDisposableObserver<MyGroupNickResponse> subscriber) {
        return mApi.getGroupNicks(imGroupId)
                .compose(RxUtil.<MyGroupNickResponse>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    /**
     * userId here is the school-side id, while getIMUserInfoByImId takes an IM group or private
     * chat id; both decode into IMUserInfo.
     */
    public Disposable getIMUserInfo(String userId, IMBaseDisposableObserver<IMUserInfo> subscriber) {
        return mApi.getIMUserInfo(userId)
                .compose(RxUtil.<IMUserInfo>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

    public Disposable getIMUserInfoByImId(String imId, IMBaseDisposableObserver<IMUserInfo> subscriber) {
        return mApi.getIMUserInfoByImId(imId)
                .compose(RxUtil.<IMUserInfo>rxSchedulerHelper())
                .subscribeWith(subscriber);
    }

}
