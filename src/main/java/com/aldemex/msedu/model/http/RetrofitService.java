/*
 * Wraps the app's backend HTTP API in a lazily created singleton that builds two Retrofit proxies
 * of the same Api interface over BASE_URL. mApi runs on an OkHttp client carrying
 * CommonParamsInterceptor and connect and read timeouts, while mJsonApi runs on a client that logs
 * full bodies and adds JSON and timestamp headers to each request. Each public method calls one
 * Api endpoint, applies RxUtil.rxSchedulerHelper(), subscribes the caller's observer and returns
 * it as a Disposable the caller can dispose to cancel. Both proxies and queryTimespanInfo share
 * one Gson instance built by buildGson.
 */
package com.aldemex.msedu.model.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.aldemex.msedu.component.WifiComponent;
import com.aldemex.msedu.constants.MyConstants;
import com.aldemex.msedu.model.bean.DynamicListResponse;
import com.aldemex.msedu.model.bean.LikeBean;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.bean.MsgResponse;
import com.aldemex.msedu.model.bean.NewstCountResponse;
import com.aldemex.msedu.model.bean.OperateResponse1;
import com.aldemex.msedu.model.bean.OrderResponse;
import com.aldemex.msedu.model.bean.QueryTimespanInfoResponse;
import com.aldemex.msedu.model.bean.ReplyBean;
import com.aldemex.msedu.model.bean.UploadFileResponse;
import com.aldemex.msedu.model.bean.UserInfoBean;
import com.aldemex.msedu.model.bean.UserInfoResponse;
import com.aldemex.msedu.model.http.interceptor.CommonParamsInterceptor;
import com.aldemex.msedu.model.http.response.base.BaseDisposableObserver;
import com.aldemex.msedu.model.http.response.base.BaseResponse;
import com.aldemex.msedu.model.http.response.base.DoubleDefault0Adapter;
import com.aldemex.msedu.model.http.response.base.IntegerDefault0Adapter;
import com.aldemex.msedu.model.http.response.base.LongDefault0Adapter;
import com.aldemex.msedu.utils.LogUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Part;

public class RetrofitService {

    /**
     * Created on the first getInstance call and reused afterwards, so both Retrofit proxies are
     * built once per process.
     */
    private static RetrofitService sInstance;

    public static final String BASE_URL = "https://edu-api.example";
    /**
     * Value is in seconds; mApi uses it for connect and read timeouts, mJsonApi only for the
     * connect timeout.
     */
    private static final long DEFAULT_CONNECT_TIMEOUT = 15;
    /**
     * Backs every wrapper method except queryXXTUser, and is the proxy handed out by getApi.
     */
    private Api mApi;//接口方法集合
    /**
     * Used only by queryXXTUser, whose request body is already built as JSON.
     */
    private Api mJsonApi;
    /**
     * Cached by buildGson so both converter factories and the manual parse in queryTimespanInfo
     * share one configured instance.
     */
    private static Gson gson = null;

    /**
     * Builds the Gson on the first call and returns the cached one after that.
     */
    public static Gson buildGson() {
        if (gson == null) {
            // Gson looks up adapters by exact type, so each adapter is registered for both the
            // boxed and the primitive class; otherwise fields declared as int, double or long
            // would not use it.
            gson = new GsonBuilder()
                    .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                    .registerTypeAdapter(long.class, new LongDefault0Adapter())
                    .create();
        }
        return gson;
    }


    private RetrofitService() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        // Every request made through mApi passes through this interceptor before it is sent.
        httpClientBuilder.addInterceptor(new CommonParamsInterceptor());
        // Retrofit generates the Api implementation here; the Gson converter decodes responses and
        // the RxJava2 adapter lets Api methods return Rx types.
        mApi = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Api.class);

        //json
        createJsonApi();
    }

    /**
     * Builds the second proxy over the same base URL with its own OkHttp client, separate from
     * mApi's interceptor and read timeout.
     */
    private void createJsonApi() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Every line the logger produces, headers and bodies included, goes through
                // LogUtil.e.
                LogUtil.e("RetrofitLog = " + message);
            }
        });
        // BODY level logs request and response lines, headers and full bodies for each call.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // OkHttp runs application interceptors in the order they are added, so this logger sees
        // each request before the header interceptor below changes it, and the logged request
        // lacks those headers.
        client.addInterceptor(interceptor);
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // addHeader appends rather than replaces, so a header already set on the request
                // stays and the new value is added beside it.
                Request newRequest = request.newBuilder()
                        .addHeader("Content-Type", "application/json; charset=UTF-8")
                        .addHeader("Connection", "keep-alive")
                        .addHeader("timestamp", System.currentTimeMillis()+"")
                        .method(request.method(), request.body())
                        .build();
                return chain.proceed(newRequest);
            }
        });
        // Same Api interface and Gson converter as mApi; only the underlying client differs.
        mJsonApi = new Retrofit.Builder()
                .client(client.build())
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Api.class);
    }

    /**
     * 获取单例
     */
    public static RetrofitService getInstance() {
        // Builds the service on first use; later calls return the same instance and its two
        // proxies.
        if (sInstance == null) {
            synchronized (RetrofitService.class) {
                sInstance = new RetrofitService();
            }
        }
        return sInstance;
    }

    /**
     * Gives callers the raw mApi proxy for endpoints that have no wrapper here; such calls get no
     * scheduler transformer unless the caller adds it.
     */
    public Api getApi() {
        return mApi;
    }

    /**
     * 检查token合法性
     */
    public Disposable checkToken(Map<String, String> params, BaseDisposableObserver<String> observer) {
        // Every wrapper follows this shape: the Api call yields the stream,
        // RxUtil.rxSchedulerHelper() is composed in, and subscribeWith subscribes the observer and
        // returns that same observer as the Disposable.
        return mApi.checkToken(params)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    /**
     * 检查微信用户账号是否已经绑定
     */
    public Disposable checkWXBind(String openId, BaseDisposableObserver<LoginResponse> observer) {
        // The device identifier, local MAC address and the fixed platform string are sent with the
        // open id, in the order the Api method declares them.
        String deviceId = MyConstants.getUniqueID();
        String mac = WifiComponent.getLocalMacAddress();
        String type = "android";
        return mApi.checkWXBind(openId, mac, deviceId, type)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable getVerifyCode(String phoneNumber, BaseDisposableObserver<String> observer) {
        return mApi.getVerifyCode(phoneNumber)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    /**
     * 绑定微信账号
     */
    public Disposable bindUserAccount(Map<String, String> params, BaseDisposableObserver<LoginResponse> observer) {
        return mApi.bindWX(params)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    /**
     * 手机号登录
     */
    public Disposable onLoginByPhone(Map<String, String> params, BaseDisposableObserver<LoginResponse> observer) {
        // Writes the device fields into the caller's map, overwriting any existing values under
        // these keys; the map must therefore be mutable, or put throws
        // UnsupportedOperationException.
        params.put("device_mac", WifiComponent.getLocalMacAddress());
        params.put("device_id", MyConstants.getUniqueID());
        params.put("device_type", "android");
        return mApi.onLoginByPhone(params)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    /**
     * 获取消息
     */
    public Disposable getMsg(String familyId, BaseDisposableObserver<List<MsgResponse>> observer) {
        return mApi.getMsg(familyId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable getService(Map<String, String> params, BaseDisposableObserver<String> observer) {
        return mApi.getService(params)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable getServiceNew(Map<String, String> params, BaseDisposableObserver<String> observer) {
        return mApi.getServiceNew(params)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable getFamilyUserInfo(String familyId, BaseDisposableObserver<List<UserInfoResponse>> observer) {
        return mApi.getFamilyUserInfo(familyId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable getUserInfo(String userId, BaseDisposableObserver<List<UserInfoBean>> observer) {
        return mApi.getUserInfo(userId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable getOperateList1(String familyId, BaseDisposableObserver<List<OperateResponse1>> observer) {
        return mApi.getOperateList1(familyId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable takeOrder(Map<String, String> params, BaseDisposableObserver<OrderResponse> observer) {
        return mApi.takeOrder(params)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    /**
     * The text parts in params and the single file part go out together as one multipart request
     * through mApi.
     */
    public Disposable uploadFile(Map<String, RequestBody> params, @Part MultipartBody.Part file, BaseDisposableObserver<List<UploadFileResponse>> observer) {
        return mApi.upload(params, file)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable modifyLogo(Map<String, RequestBody> params, @Part MultipartBody.Part file, BaseDisposableObserver<String> observer) {
        return mApi.modifyLogo(params, file)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable logout(String mobile, String secretKey, BaseDisposableObserver<String> observer) {
        return mApi.logout(mobile, secretKey)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable saveDynamic(Map<String, String> params, BaseDisposableObserver<String> observer) {
        return mApi.saveDynamic(params)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable saveDynamicVideo(Map<String, String> params, BaseDisposableObserver<String> observer) {
        return mApi.saveDynamicVideo(params)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    /**
     * page and number are passed through unchanged as the paging arguments of the dynamic list
     * request.
     */
    public Disposable getDynamicList(String usr, int page, int number, BaseDisposableObserver<DynamicListResponse> observer) {
        return mApi.getDynamicList(usr, page, number)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable doLike(String userId, String msgId, BaseDisposableObserver<List<LikeBean>> observer) {
        return mApi.doLike(userId, msgId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable replyMsg(String userId, String msgId, String parentReplyId, String content, BaseDisposableObserver<List<ReplyBean>> observer) {
        return mApi.replyMsg(userId, msgId, parentReplyId, content)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable getNewDynamicCount(String userId, String beginTime, BaseDisposableObserver<String> observer) {
        return mApi.getNewDynamicCount(userId, beginTime)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable deleteDynamic(String dynamicId, BaseDisposableObserver<String> observer) {
        return mApi.deleteDynamic(dynamicId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable deleteReply(String replyId, BaseDisposableObserver<String> observer) {
        return mApi.deleteReply(replyId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable hasDynamicPermission(String usr, BaseDisposableObserver<Integer> observer) {
        return mApi.hasDynamicPermission(usr)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable queryXXTUser(String userId, BaseDisposableObserver<String> observer) {
        // The body is built by hand and wrapped in a RequestBody, so the Gson converter does not
        // serialize it and the JSON client sends these bytes as given.
        String json = "{'userid':'" + userId + "'}";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8")
        , json);
        return mJsonApi.QueryXXTUser(requestBody)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable getNewstCount(String userId, String beginTime, BaseDisposableObserver<List<NewstCountResponse>> observer) {
        return mApi.getNewstCount(userId, beginTime)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable queryBatchDynamicInfo(String userId, String dynamicIds, BaseDisposableObserver<List<DynamicListResponse.Dynamic>> observer) {
        return mApi.queryBatchDynamicInfo(userId, dynamicIds)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable queryTimespanInfo(String userId, String timeStamp, BaseDisposableObserver<QueryTimespanInfoResponse> observer) {
        // The endpoint's data field is itself a JSON string, so the map step turns
        // BaseResponse<String> into BaseResponse<QueryTimespanInfoResponse> before the observer
        // sees it.
        return mApi.queryTimespanInfo(userId, timeStamp)
                .map(new Function<BaseResponse<String>, BaseResponse<QueryTimespanInfoResponse>>() {
                    @Override
                    public BaseResponse<QueryTimespanInfoResponse> apply(BaseResponse<String> queryTimespanInfoResponseBaseResponse) throws Exception {
                        // data 字段是 JSON 字符串，需要再解析一次
                        BaseResponse<QueryTimespanInfoResponse> result = new BaseResponse<>();
                        // Status code and info are copied for every response, so the observer can
                        // still read a failure's status and message.
                        result.setStatusCode(queryTimespanInfoResponseBaseResponse.getStatusCode());
                        result.setInfo(queryTimespanInfoResponseBaseResponse.getInfo());
                        // Only a 200 status triggers the second parse; for example a 500 response
                        // reaches the observer with its info but no data set.
                        if(queryTimespanInfoResponseBaseResponse.getStatusCode() == 200) {
                            // Reuses the cached Gson with the zero-default adapters; if the data
                            // string does not match QueryTimespanInfoResponse, the exception
                            // thrown here ends the stream as an error.
                            QueryTimespanInfoResponse response = buildGson().fromJson(queryTimespanInfoResponseBaseResponse.getData(), QueryTimespanInfoResponse.class);
                            result.setData(response);
                        }
                        return result;
                    }
                }).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }

    public Disposable queryOneDynamicInfo(String userId, String dynamicId, BaseDisposableObserver<DynamicListResponse.Dynamic> observer) {
        return mApi.queryOneDynamicInfo(userId, dynamicId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(observer);
    }
}
