/*
 * Declares the HTTP endpoints of the IM service for Retrofit, which builds the implementation from
 * these annotations; IMRetrofitService creates that implementation and wraps each call. Every
 * method returns an RxJava Observable, so nothing is sent until something subscribes. Paths
 * starting with "/" resolve from the host root, while the "schinapp/fv1/..." paths resolve
 * relative to the base URL. Path values such as ids, usernames and time ranges are URL-encoded
 * into the path, and pageNum and pageSize go into the query string.
 */
package com.aldemex.msedu.im.model;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Bodies passed as RequestBody are sent exactly as the caller built them, so the JSON shape for
 * each endpoint is decided in IMRetrofitService rather than here. Responses are decoded by the
 * Gson converter into the declared types: the setters report through IMResult, while the lookups
 * use their own response classes.
 */
public interface IMApi {

    /**
     * 注册IM用户
     */
    @POST("/api/users")
    Observable<IMUserResponse> registerUsers(@Body RequestBody body);


    /**
     * 根据username获取IM用户信息
     */
    @PUT("/api/users")
    Observable<IMUserResponse> getUsersByIMUsername(@Body RequestBody body);

    /**
     * Uses PUT with a body of UUIDs rather than path parameters, like the username lookup above,
     * and the reply has the same IMUserResponse shape.
     */
    @PUT("/api/users/uuid")
    Observable<IMUserResponse> getUsersByIMUUID(@Body RequestBody body);

    /**
     * 查询群聊成员
     */
    @Deprecated
    @GET("/api/groups/{groupId}")
    Observable<IMUserResponse> getGroupUsers(@Path("groupId") String groupId);

    /**
     * 根据im 群聊ID获取im 群组成员信息
     */
    @GET("schinapp/fv1/groupUser/groupUsers/{imGroupId}")
    Observable<MyGroupNickResponse> getGroupNicks(@Path("imGroupId") String imGroupId);

    /**
     * 获取群消息历史
     */
    @GET("/api/groups/{groupId}/messages/{startTime}/{endTime}")
    Observable<MessageResponse> getGroupMessages(@Path("groupId") String groupId,
                                                 @Path("startTime") String startTime,
                                                 @Path("endTime") String endTime,
                                                 @Query("pageNum") int pageNum,
                                                 @Query("pageSize") int pageSize);

    /**
     * 获取单聊信息
     */
    @GET("/api/users/{source}/{target}/messages/{startTime}/{endTime}")
    Observable<MessageResponse> getChatMessages(@Path("source") String source,
                                                @Path("target") String target,
                                                @Path("startTime") String startTime,
                                                @Path("endTime") String endTime,
                                                @Query("pageNum") int pageNum,
                                                @Query("pageSize") int pageSize);

    /**
     * 获取活动会话
     */
    @GET("/api/users/{username}/{startTime}/{endTime}")
    Observable<ActiveConversationResponse> getActiveConversation(@Path("username") String username,
                                                                 @Path("startTime") String startTime,
                                                                 @Path("endTime") String endTime);

    /**
     * 上传文件
     */
    @Multipart
    @POST("/api/file/{username}/upload")
    Observable<FileUploadResponse> uploadFile(@Path("username") String username, @Part MultipartBody.Part body);

    /**
     * 设置背景图片
     */
    @POST("/api/groups/{username}/{groupId}/background")
    Observable<IMResult> setGroupBackground(@Path("username") String username, @Path("groupId") String groupId, @Body RequestBody body);

    /**
     * 获取背景图片
     */
    @GET("/api/groups/{username}/{groupId}/background")
    Observable<GroupBackgroundResponse> getGroupBackground(@Path("username") String username, @Path("groupId") String groupId);

    /**
     * 设置群聊排序
     */
    @POST("/api/groups/{username}/sort")
    Observable<IMResult> setGroupSort(@Path("username") String username, @Body RequestBody body);

    /**
     * 获取群聊排序
     */
    @GET("/api/groups/{username}/sort")
    Observable<GroupSortResponse> getGroupSort(@Path("username") String username);

    /**
     * 设置我的群昵称
     */
    @POST("/api/groups/{groupId}/{username}/nickname")
    Observable<IMResult> setMyGroupNick(@Path("groupId") String groupId, @Path("username") String username, @Body RequestBody body);

    /**
     * 根据校方id获取im用户信息
     */
    @GET("schinapp/fv1/sysUser/userDetail/{userId}")
    Observable<IMUserInfo> getIMUserInfo(@Path("userId") String userId);

    /**
     * 根据im群聊id或者私聊id获取im用户信息
     */
    @GET("schinapp/fv1/groupUser/userDetail/{imId}")
    Observable<IMUserInfo> getIMUserInfoByImId(@Path("imId") String imId);

}
