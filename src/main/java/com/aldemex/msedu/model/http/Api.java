/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface, which is obtained through
 * RetrofitService.getInstance().getApi(). Every method is a POST whose reply is wrapped in
 * BaseResponse. Callers unwrap its status code, info text and data payload themselves, as the
 * dynamic list data source does by treating 200 as success. Most methods send form-encoded fields,
 * either named one by one or as a whole map. The avatar and file uploads send multipart bodies,
 * and one user query sends a raw request body. Each call returns an RxJava Observable that callers
 * chain and subscribe to.
 */
package com.aldemex.msedu.model.http;

import com.aldemex.msedu.model.bean.DynamicListResponse;
import com.aldemex.msedu.model.bean.LikeBean;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.bean.MsgResponse;
import com.aldemex.msedu.model.bean.NewstCountResponse;
import com.aldemex.msedu.model.bean.OperateResponse1;
import com.aldemex.msedu.model.bean.OrderResponse;
import com.aldemex.msedu.model.bean.ReplyBean;
import com.aldemex.msedu.model.bean.UploadFileResponse;
import com.aldemex.msedu.model.bean.UserInfoBean;
import com.aldemex.msedu.model.bean.UserInfoResponse;
import com.aldemex.msedu.model.http.response.base.BaseResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface Api {

    /**
     * Unlike its neighbours, this method is not form-encoded. The caller builds the whole
     * RequestBody, including its content type, and Retrofit sends it as-is, so no field names are
     * fixed here. The response data is typed as a plain String, which leaves any structure inside
     * it for the caller to parse.
     */
    @POST("/api/user/QueryXXTUser_APP")
    Observable<BaseResponse<String>> QueryXXTUser(@Body RequestBody body);

    /**
     * 微信登录
     *
     * @param OpenID
     * @param device_mac
     * @param device_id
     * @param device_type
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/WechartLogin")
    Observable<BaseResponse<LoginResponse>> checkWXBind(@Field("OpenID") String OpenID, @Field("device_mac") String device_mac, @Field("device_id") String device_id, @Field("device_type") String device_type);

    /**
     * 填写验证码
     *
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/verifycode")
    Observable<BaseResponse<String>> getVerifyCode(@Field("mobile") String mobile);


    /**
     * 绑定微信
     *
     * @param bindInfo
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/BindUser")
    Observable<BaseResponse<LoginResponse>> bindWX(@FieldMap Map<String, String> bindInfo);

    /**
     * 手机登录
     *
     * @param loginInfo
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/Login")
    Observable<BaseResponse<LoginResponse>> onLoginByPhone(@FieldMap Map<String, String> loginInfo);

    /**
     * 拼接订单
     *
     * @param orderInfo
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Product/UnitePay")
    Observable<BaseResponse<OrderResponse>> takeOrder(@FieldMap Map<String, String> orderInfo);

    /**
     * 上传文件
     *
     * @param map
     * @param file
     * @return
     */
    @Multipart
    @POST("/api/user/FtpUpload")
    Observable<BaseResponse<List<UploadFileResponse>>> upload(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file);

    /**
     * Posts a user_id to the user route and returns a list. This is distinct from
     * getFamilyUserInfo, which posts family_id to the Family route under the same final segment,
     * so the route prefix and field name must stay paired when either is edited. The Java
     * parameter name userid differs from the field key, which is harmless.
     */
    @FormUrlEncoded
    @POST("/api/user/UserInfo")
    Observable<BaseResponse<List<UserInfoBean>>> getUserInfo(@Field("user_id") String userid);

    /**
     * 获取服务接口
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/MyServicesList")
    Observable<BaseResponse<String>> getService(@FieldMap Map<String, String> map);

    /**
     * 点赞
     *
     * @param user_id
     * @param msg_id
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/DoLike")
    Observable<BaseResponse<List<LikeBean>>> doLike(@Field("user_id") String user_id, @Field("msg_id") String msg_id);

    /**
     * 回复
     *
     * @param user_id
     * @param msg_id
     * @param parent_reply_id
     * @param replycontent
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/ReplyMsg")
    Observable<BaseResponse<List<ReplyBean>>> replyMsg(@Field("user_id") String user_id, @Field("msg_id") String msg_id, @Field("parent_reply_id") String parent_reply_id, @Field("replycontent") String replycontent);

    /**
     * 获取首页菜单数据
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/MyPages2")
    Observable<BaseResponse<List<OperateResponse1>>> getOperateList1(@Field("family_id") String family_id);

    /**
     * 获取消息数量
     *
     * @param user_id
     * @param begintime
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/NewstCount")
    Observable<BaseResponse<List<NewstCountResponse>>> getNewstCount(@Field("user_id") String user_id, @Field("begintime") String begintime);

    /**
     * 获取最新消息
     *
     * @param family_id
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/MessageList2")
    Observable<BaseResponse<List<MsgResponse>>> getMsg(@Field("family_id") String family_id);

    /**
     * 获取用户信息
     *
     * @param family_id
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/UserInfo")
    Observable<BaseResponse<List<UserInfoResponse>>> getFamilyUserInfo(@Field("family_id") String family_id);

    /**
     * 修改头像
     *
     * @param map
     * @param file
     */
    @Multipart
    @POST("/api/Family/ModifyAvatar")
    Observable<BaseResponse<String>> modifyLogo(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file);

    /**
     * 获取动态列表
     *
     * @param user_id
     * @param currpage
     * @param pagesize
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/DynamicList")
    Observable<BaseResponse<DynamicListResponse>> getDynamicList(
            @Field("user_id") String user_id,
            @Field("currpage") int currpage,
            @Field("pagesize") int pagesize);

    @FormUrlEncoded
    @POST("/api/Family/MyServicesListNew2")
    Observable<BaseResponse<String>> getServiceNew(@FieldMap Map<String, String> map);

    /**
     * 保存图文动态
     *
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/SaveDynamic")
    Observable<BaseResponse<String>> saveDynamic(@FieldMap Map<String, String> param);

    /**
     * 保存视频动态
     *
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/SaveDynamicVideo")
    Observable<BaseResponse<String>> saveDynamicVideo(@FieldMap Map<String, String> param);

    /**
     * 新动态数量
     *
     * @param user_id
     * @param begintime
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/NewDynamicCount")
    Observable<BaseResponse<String>> getNewDynamicCount(@Field("user_id") String user_id, @Field("begintime") String begintime);

    /**
     * 查看用户是否存在发动态权限
     *
     * @param user_id
     * @return 是否有发动中的资格 1是 0否
     */
    @FormUrlEncoded
    @POST("/api/user/UserDynamicRoot")
    Observable<BaseResponse<Integer>> hasDynamicPermission(@Field("user_id") String user_id);

    /**
     * 退出登陆
     *
     * @param userid
     * @param secretKey
     * @return
     */
    @FormUrlEncoded
    @POST("/api/user/LoginOut")
    Observable<BaseResponse<String>> logout(@Field("user_id") String userid, @Field("SecretKey") String secretKey);

    /**
     * 加入家庭验证
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/CheckToken")
    Observable<BaseResponse<String>> checkToken(@FieldMap Map<String, String> map);

    /**
     * 查询课表返回
     *
     * @param user_id
     * @param begintime
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/QueryTimespanInfo")
    Observable<BaseResponse<String>> queryTimespanInfo(@Field("user_id") String user_id, @Field("begintime") String begintime);


    /**
     * 获取单个动态数据
     *
     * @param user_id
     * @param msg_id
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/QueryOneDynamicInfo")
    Observable<BaseResponse<DynamicListResponse.Dynamic>> queryOneDynamicInfo(@Field("user_id") String user_id, @Field("msg_id") String msg_id);

    /**
     * 删除回复
     *
     * @param replyId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/DeleteReply")
    Observable<BaseResponse<String>> deleteReply(@Field("reply_id") String replyId);

    /**
     * 删除动态
     *
     * @param msgId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/DeleteDynamic")
    Observable<BaseResponse<String>> deleteDynamic(@Field("msg_id") String msgId);

    /**
     * 获取批量动态数据
     *
     * @param user_id
     * @param msg_id
     * @return
     */
    @FormUrlEncoded
    @POST("/api/Family/QueryBachDynamicInfo")
    Observable<BaseResponse<List<DynamicListResponse.Dynamic>>> queryBatchDynamicInfo(@Field("user_id") String user_id, @Field("msg_id") String msg_id);
}
