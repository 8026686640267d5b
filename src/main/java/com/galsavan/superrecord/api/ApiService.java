/*
 * Declares one Retrofit service interface in which each abstract method stands for a single HTTP
 * call to the app's backend, covering login, profile, videos, tasks, orders, comments, messages,
 * membership and payments. Retrofit builds the request from the annotations: @GET with @Query puts
 * values in the URL, @FormUrlEncoded with @Field sends a form body, @Multipart with @Part sends a
 * multipart body, and paths are resolved against the base URL set when the interface is built.
 * Nearly every method takes a "sign" and "requestTime" pair that the caller must compute before
 * each call. Most methods return an RxJava 1 rx.Observable wrapping Result<T>, so no request is
 * sent until something subscribes. The @Url methods return a Retrofit Call instead. Many methods
 * share one endpoint and differ only in the fields they send, so which method a caller picks
 * decides the request's field set.
 */
package com.galsavan.superrecord.api;

import com.galsavan.superrecord.bean.AdStateBean;
import com.galsavan.superrecord.bean.AliPayInfo;
import com.galsavan.superrecord.bean.CheckBean;
import com.galsavan.superrecord.bean.CheckPraiseBean;
import com.galsavan.superrecord.bean.CheckUser;
import com.galsavan.superrecord.bean.CommentBean;
import com.galsavan.superrecord.bean.CommentListBean;
import com.galsavan.superrecord.bean.ExchangeListBean;
import com.galsavan.superrecord.bean.ExpCheckBean;
import com.galsavan.superrecord.bean.FansBean;
import com.galsavan.superrecord.bean.GoldLogModel;
import com.galsavan.superrecord.bean.GoodListBean;
import com.galsavan.superrecord.bean.InvListBean;
import com.galsavan.superrecord.bean.InviteListBean;
import com.galsavan.superrecord.bean.LevelBean;
import com.galsavan.superrecord.bean.LuckyType;
import com.galsavan.superrecord.bean.MemberBean;
import com.galsavan.superrecord.bean.MemberInfo;
import com.galsavan.superrecord.bean.MemberOrder;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.MessageInformBean;
import com.galsavan.superrecord.bean.MessageTagBean;
import com.galsavan.superrecord.bean.MissionBean;
import com.galsavan.superrecord.bean.NewMemberInfo;
import com.galsavan.superrecord.bean.OrderBean;
import com.galsavan.superrecord.bean.PercentInfo;
import com.galsavan.superrecord.bean.PurseBean;
import com.galsavan.superrecord.bean.PurseListBean;
import com.galsavan.superrecord.bean.QNTokenBean;
import com.galsavan.superrecord.bean.QualityInfo;
import com.galsavan.superrecord.bean.ReportListBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.SearchResultModel;
import com.galsavan.superrecord.bean.SearhRecommendModel;
import com.galsavan.superrecord.bean.ShareConfigBean;
import com.galsavan.superrecord.bean.ShopBean;
import com.galsavan.superrecord.bean.SkinBean;
import com.galsavan.superrecord.bean.TagBean;
import com.galsavan.superrecord.bean.TaskCenterBannerBean;
import com.galsavan.superrecord.bean.TaskVerification;
import com.galsavan.superrecord.bean.TiktokBean;
import com.galsavan.superrecord.bean.TurnplateBean;
import com.galsavan.superrecord.bean.UpdateInfo;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserAvatar;
import com.galsavan.superrecord.bean.UserInfo;
import com.galsavan.superrecord.bean.UserLevelInfoBean;
import com.galsavan.superrecord.bean.UserMessageBean;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.bean.VipType;
import com.galsavan.superrecord.bean.WatchVIdeoGoldBean;
import com.galsavan.superrecord.bean.WeekLucky;
import com.galsavan.superrecord.bean.WinnerRecordBean;
import com.galsavan.superrecord.bean.WithdrawalUserBean;
import com.galsavan.superrecord.easypay.wxpay.WXPayInfo;
import com.quaritor.record.ocelot.pay.bean.GoodsResult;
import com.quaritor.record.ocelot.pay.bean.OrderResult;
import com.quaritor.record.ocelot.pay.bean.PayOrderResult;
import com.quaritor.record.ocelot.third.b.WxSdkInfo;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * func:
 * 请求接口
 **/
public interface ApiService {

    /**==================================== 登录业务 =======================================*/

    /** 手机号和验证码登录接口 */
    @FormUrlEncoded
    @POST("v2/user/login")
    rx.Observable<Result<User>> loginByPhone(@Field("sign") String sign, @Field("requestTime") String requestTime,
                                      @Field("phone") String phone, @Field("code") String verification, @Field("phone_id") String phone_id, @FieldMap Map<String, String> params);
    /** 单点登录*/
    @FormUrlEncoded
    @POST("v7/single_login")
    rx.Observable<Result<User>> loginSingle(@Field("sign") String sign, @Field("requestTime") String requestTime,
                                         @Field("token") String token, @Field("phone_id") String phone_id);
    /** QQ/微信登录接口 */
    @FormUrlEncoded
    @POST("v5/third_login")
    rx.Observable<Result<User>> loginThirdParty(@Field("sign") String sign, @Field("requestTime") String requestTime,
                                      @Field("openid") String openid, @Field("name") String name, @Field("gender") int gender, @Field("avatar") String avatar, @Field("phone_id") String phone_id, @Field("logintype") String logintype, @Field("unionid") String unionid, @FieldMap Map<String, String> params);


    /** 关联添加三方登录*/
    @FormUrlEncoded
    @POST("v2/user/relationAccount")
    rx.Observable<Result<User>> bindRelationAccount(@Field("sign") String sign, @Field("requestTime") String requestTime,
                                              @Field("type") String type,
                                              @Field("openid") String openid, @Field("name") String name, @Field("gender") int gender, @Field("avatar") String avatar);

    /** 验证码获取接口*/
    @GET("v2/user/code")
    rx.Observable<Result<Void>> sendPhoneCode(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("phone") String phone);

    /** 修改手机号*/
    @FormUrlEncoded
    @POST("v2/user/reBind")
    rx.Observable<Result<User>> rebindPhone(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("phone") String phone, @Field("code") String code);

    /** 绑定手机号*/
    @FormUrlEncoded
    @POST("/v3/user/bind_phone")
    rx.Observable<Result<User>> bindPhone(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("openid") String openid, @Field("phone") String phone, @Field("code") String code);

    /** 查询用户是否为新用户查询接口*/
    @GET("v5/checkNewUser")
    rx.Observable<Result<CheckUser>> checkNewUser(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("phone_id") String phone_id);

    /** 版本信息*/
    @GET("v2/index/config")
    rx.Observable<Result<UpdateInfo>> getAppConfig(@Query("sign") String sign, @Query("requestTime") String requestTime);

    @GET("v5/getMemberTypeList")
    rx.Observable<Result<List<MemberBean>>> listMemberTypes(@Query("sign") String sign, @Query("requestTime") String requestTime);

    /** 视频时长换取金币数  mins 为分钟数*/
    @FormUrlEncoded
    @POST("v4/watch_video_get_golds")
    rx.Observable<Result<WatchVIdeoGoldBean>> getWatchVideoGolds(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("mins") String mins);

    @GET("v4/shareConfig")
    rx.Observable<Result<List<ShareConfigBean>>> getShareConfig(@Query("sign") String sign, @Query("requestTime") String requestTime);

    /** 广告开关*/
    @FormUrlEncoded
    @POST("v3/index/ad_control")
    rx.Observable<Result<AdStateBean>> getAdControl(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("versionCode") String versionCode);

    /** 上报设备 id*/
    @FormUrlEncoded
    @POST("v5/phone_id")
    rx.Observable<Result<Void>> uploadPhoneId(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("phone_id") String phone_id);

    /**==================================== 首页业务 =======================================*/
    @GET("v2/index/find")
    rx.Observable<Result<List<TiktokBean>>> findHomeVideos(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("pageSize") int pageSize);

    @GET("v3/index/find_video_type")
    rx.Observable<Result<List<UserWorkListBean>>> findVideosByType(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("ident") String ident, @Query("pageSize") int pageSize, @Query("limit") int limit);

    /**==================================== 我的 =======================================*/

    /** 获取金币记录*/
    @FormUrlEncoded
    @POST("v4/gold_log")
    rx.Observable<Result<GoldLogModel>> listGoldLog(
            @Field("sign") String sign,
            @Field("requestTime") String requestTime,
            @Field("page") int page,
            @Field("limit") int limit
    );

    /** 获取我的作品*/
   @FormUrlEncoded
   @POST("v3/user/getVList")
   rx.Observable<Result<List<UserWorkListBean>>> listUserVideos(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("uid") String uid, @Field("type") String type, @Field("limit") String limit, @Field("page") String page);

    /** 收藏视频页面*/
    @FormUrlEncoded
    @POST("v2/user/followVList")
    rx.Observable<Result<List<TiktokBean>>> listFollowedVideos(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("page") int page, @Field("pageSize") int pageSize);

    /** 收藏视频页面*/
    @FormUrlEncoded
    @POST("v3/user/followVList")
    rx.Observable<Result<List<UserWorkListBean>>> listFollowedVideosV3(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("page") int page, @Field("pageSize") int pageSize);


    /** 重审核视频*/
    @FormUrlEncoded
    @POST("v2/user/reCheckVideo")
    rx.Observable<Result<TiktokBean>> recheckTiktokVideo(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("vId") String vId);

    /** 重审核我的短视频*/
    @FormUrlEncoded
    @POST("v2/user/reCheckVideo")
    rx.Observable<Result<UserWorkListBean>> recheckVideo(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("vId") String vId);

    /** 删除我的短视频*/
    @FormUrlEncoded
    @POST("v2/user/delVideo")
    rx.Observable<Result<Void>> deleteVideo(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("vId") String vId);

    /** 上传短视频*/
    @Multipart
    @POST("v3/user/uploadVideo")
    rx.Observable<Result<Void>> uploadVideo(@Part("sign") RequestBody sign, @Part("requestTime") RequestBody requestTime, @Part("contents") RequestBody contents, @Part("videoUrl") RequestBody videoUrl, @Part("tags") RequestBody tags, @Part("time") RequestBody time, @Part("width") RequestBody width, @Part("height") RequestBody height);

    /** 上传短视频*/
    @Multipart
    @POST("v3/user/uploadVideo")
    rx.Observable<Result<Void>> uploadVideoNoSize(@Part("sign") RequestBody sign, @Part("requestTime") RequestBody requestTime, @Part("contents") RequestBody contents, @Part("videoUrl") RequestBody videoUrl, @Part("tags") RequestBody tags, @Part("time") RequestBody time);


    /** 修改用户昵称*/
    @FormUrlEncoded
    @POST("v2/user/updateUserInfo")
    rx.Observable<Result<Void>> updateUserName(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("name") String name);

    /** 修改用户简介*/
    @FormUrlEncoded
    @POST("v2/user/updateUserInfo")
    rx.Observable<Result<Void>> updateUserComment(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("comment") String comment);

    /** 修改用户性别*/
    @FormUrlEncoded
    @POST("v2/user/updateUserInfo")
    rx.Observable<Result<Void>> updateUserGender(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("gender") String gender);

    /** 修改用户资料*/
    @FormUrlEncoded
    @POST("v3/user/updateUserInfo")
    rx.Observable<Result<Void>> updateUserProfile(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("name") String name, @Field("comment") String comment, @Field("gender") String gender, @Field("interest") String interest,  @Field("age") String age, @Field("province") String province, @Field("city") String city);

    /** 获取存储上传凭证*/
    @FormUrlEncoded
    @POST("v2/user/storageToken")
    rx.Observable<Result<QNTokenBean>> getStorageToken(@Field("sign") String sign, @Field("requestTime") String requestTime);

    /** 上传头像*/
    @POST("v2/user/uploadAvatar")
    rx.Observable<Result<UserAvatar>> uploadAvatar(@Body RequestBody requestBody);

    /** 登出*/
    @FormUrlEncoded
    @POST("v2/user/logout")
    rx.Observable<Result<Void>> logout(@Field("sign") String sign, @Field("requestTime") String requestTime);


    /** 向 v2/user/logout 提交视频 id 和内容*/
    @FormUrlEncoded
    @POST("v2/user/logout")
    rx.Observable<Result<Void>> submitVideoFeedback(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("video_id") String video_id, @Field("content") String content);

    /** 投诉*/
    @FormUrlEncoded
    @POST("v2/user/complaints")
    rx.Observable<Result<Void>> submitComplaint(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("comTitle") String comTitle, @Field("comContents") String comContents , @Field("oId")  String oId);

    /** 按类型投诉*/
    @FormUrlEncoded
    @POST("v2/user/complaints")
    rx.Observable<Result<Void>> submitComplaintWithType(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("comTitle") String comTitle, @Field("comContents") String comContents , @Field("oId")  String oId, @Field("type") String type);

    /** 任务验证*/
    @FormUrlEncoded
    @POST("v4/task_verification")
    rx.Observable<Result<TaskVerification>> verifyTask(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("ident") String ident, @Field("number") String num);

    /** 搜索*/
    @FormUrlEncoded
    @POST("/v3/index/search")
    rx.Observable<Result<SearchResultModel>> searchVideos(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("limit") String limit, @Field("offset") String offset, @Field("query") String query, @Field("type") String type);

    /** 搜索推荐*/
    @FormUrlEncoded
    @POST("v3/index/search_recommend")
    rx.Observable<Result<List<SearhRecommendModel>>> getSearchRecommend(@Field("sign") String sign, @Field("requestTime") String requestTime);

    @FormUrlEncoded
    @POST("v4/task_list")
    rx.Observable<Result<List<MissionBean>>> fetchTaskList(@Field("sign") String sign, @Field("requestTime") String requestTime);

    /** 查看视频*/
    @FormUrlEncoded
    @POST("v4/exp_check")
    rx.Observable<Result<ExpCheckBean>> checkExpWatch(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("watch") String watch);

    /**
     * This is one of four methods that post to the same v4/exp_check endpoint. They differ only in
     * which form field name they carry: "watch", "screen", "editing", or "watch" together with
     * "vid". This one sends "screen". Since the URL is the same for all four, the field name in
     * the body is the only thing that sets one request apart from the others. Renaming the
     * annotation value changes the request itself, not just the Java API.
     */
    @FormUrlEncoded
    @POST("v4/exp_check")
    rx.Observable<Result<ExpCheckBean>> checkExpScreen(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("screen") String screen);


    @FormUrlEncoded
    @POST("v4/exp_check")
    rx.Observable<Result<ExpCheckBean>> checkExpEditing(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("editing") String editing);

    /**
     * Like checkExpWatch, but it also sends "vid". This variant is the one to use when the watch
     * count is tied to a particular video. Field order in the form body follows parameter order,
     * so the body reads sign, requestTime, watch and vid in that order. If vid is null it is
     * omitted, and the request becomes exactly the same as checkExpWatch.
     */
    @FormUrlEncoded
    @POST("v4/exp_check")
    rx.Observable<Result<ExpCheckBean>> checkExpVideo(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("watch") String watch, @Field("vid") String vid);

    /** 签到列表*/
    @FormUrlEncoded
    @POST("v4/checkin_list")
    rx.Observable<Result<List<CheckBean>>> listCheckins(@Field("sign") String sign, @Field("requestTime") String requestTime);

    /**
     * Posts a check-in with checkin_id and num, both sent as strings. Nothing here checks them, so
     * numeric formatting is the caller's job: a num of "3" goes as num=3. Values are URL-encoded
     * as form fields by Retrofit. The response has no payload (Result<Void>), so success can only
     * be read from the Result wrapper's own fields, not from any returned data.
     */
    @FormUrlEncoded
    @POST("v4/checkin_verification")
    rx.Observable<Result<Void>> verifyCheckin(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("checkin_id") String checkin_id, @Field("num") String num);

    /**
     * Lists turntable entries for one type as TurnplateBean items. The same type string is also
     * the only input to verifyTurnplate, so both calls are keyed by the same value. Passing null
     * drops the field, and the body then carries only the sign pair. That case is left to the
     * server to handle.
     */
    @FormUrlEncoded
    @POST("v4/turnplate_list")
    rx.Observable<Result<List<TurnplateBean>>> listTurnplates(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("type") String type);

    /**
     * Posts a turntable draw for the given type and returns a single TurnplateBean, unlike
     * listTurnplates, which returns a list. The response model is shared, so code that renders a
     * list entry can also render this result. The call is a POST with a form body even though it
     * sends only three fields.
     */
    @FormUrlEncoded
    @POST("v4/turnplate_verification")
    rx.Observable<Result<TurnplateBean>> verifyTurnplate(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("type") String type);

    /**
     * Pages through turntable history. Page and limit are strings, so the caller must convert
     * numbers itself, for example page "1" and limit "20" to get the first twenty entries. Unlike
     * the int-based paging methods elsewhere in this interface, a null page or limit is left out
     * of the body instead of being sent as zero. The result is a single InvListBean rather than a
     * bare list.
     */
    @FormUrlEncoded
    @POST("v4/turnplate_log")
    rx.Observable<Result<InvListBean>> listTurnplateLogs(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("page") String page, @Field("limit") String limit);

    /** 个人中心*/
    @FormUrlEncoded
    @POST("v4/user_center")
    rx.Observable<Result<UserLevelInfoBean>> getUserCenter(@Field("sign") String sign, @Field("requestTime") String requestTime);

    /** 升级列表*/
    @GET("v4/level_config")
    rx.Observable<Result<List<LevelBean>>> listLevelConfig(@Query("sign") String sign, @Query("requestTime") String requestTime);
    /** 广告转盘*/
    @FormUrlEncoded
    @POST("v4/ads_turnplate")
    rx.Observable<Result<Void>> reportAdsTurnplate(
            @Field("sign") String sign,
            @Field("requestTime") String requestTime,
            @Field("multiple") String multiple,
            @Field("turnplate_id") String turnplate_id,
            @Field("user_gold_log_id") String user_gold_log_id
    );

    /**
     * Claims a task reward with task_id, multiple and is_ads, all sent as strings. Since every
     * value is a String, an is_ads flag or a multiplier has to be formatted by the caller exactly
     * as the server expects, such as "1" or "2". Any null value is silently omitted from the form
     * body. The response carries no data beyond the Result wrapper.
     */
    @FormUrlEncoded
    @POST("v4/receive")
    rx.Observable<Result<Void>> receiveTaskReward(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("task_id") String task_id, @Field("multiple") String multiple, @Field("is_ads") String is_ads);
    /**==================================== 任务 =======================================*/
    /** 点赞*/
    @FormUrlEncoded
    @POST("v2/user/praise")
    rx.Observable<Result<UserWorkListBean>> praiseWork(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("uid") String uid, @Field("type") String type, @Field("vId") String vId, @Field("memberId") String memberId);
    /** 点赞*/
    @FormUrlEncoded
    @POST("v2/user/praise")
    rx.Observable<Result<UserWorkListBean>> submitPraise(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("uid") String uid, @Field("type") String type, @Field("vId") String vId, @Field("memberId") String memberId);
    /** 获取用户信息*/
    @FormUrlEncoded
    @POST("v3/user/info")
    rx.Observable<Result<UserInfo>> getUserInfo(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("uid") String uid);
    /** 获取用户信息（带设备 id）*/
    @FormUrlEncoded
    @POST("v3/user/info")
    rx.Observable<Result<UserInfo>> getUserInfoByPhone(@Field("sign") String sign, @Field("requestTime") String requestTime,  @Field("uid") String uid, @Field("phone_id") String phone_id);
    /** 获取 Banner*/
    @FormUrlEncoded
    @POST("v4/banner")
    rx.Observable<Result<TaskCenterBannerBean>> getTaskBanner(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("type") String adsID);

    /** 视频详情*/
    @FormUrlEncoded
    @POST("v4/video_detail")
    rx.Observable<Result<UserWorkListBean>> getVideoDetail(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("vid") String vid);

    /** 创建订单 */
    @FormUrlEncoded
    @POST("v4/create_order")
    rx.Observable<Result<OrderBean>> createOrder(@Field("sign") String sign, @Field("requestTime") String requestTime
            , @Field("goodsid") String goodsid
            , @Field("goods_num") String goodsnum
            , @Field("account_sel") String account_sel
            , @Field("account") String account
            , @Field("skin_id") int skin_id
    );

    /** 创建订单 */
    @FormUrlEncoded
    @POST("v4/create_order")
    rx.Observable<Result<OrderBean>> createOrderWithNote(@Field("sign") String sign, @Field("requestTime") String requestTime
            , @Field("goodsid") String goodsid
            , @Field("goods_num") String goodsnum
            , @Field("rec_uname") String rec_uname
            , @Field("rec_phone") String rec_phone
            , @Field("rec_address") String rec_address
            , @Field("user_note") String user_note
    );

    /** 创建订单 */
    @FormUrlEncoded
    @POST("v4/create_order")
    rx.Observable<Result<OrderBean>> createOrderBasic(@Field("sign") String sign, @Field("requestTime") String requestTime
            , @Field("goodsid") String goodsid
            , @Field("goods_num") String goodsnum
    );

    /** 创建订单 */
    @FormUrlEncoded
    @POST("v4/create_order")
    rx.Observable<Result<OrderBean>> createOrderWithAccount(@Field("sign") String sign, @Field("requestTime") String requestTime
            , @Field("goodsid") String goodsid
            , @Field("goods_num") String goodsnum
            , @Field("account_sel") String account_sel
            , @Field("account") String account
    );

    /** 创建订单 */
    @FormUrlEncoded
    @POST("v4/create_order")
    rx.Observable<Result<OrderBean>> createOrderWithDelivery(@Field("sign") String sign, @Field("requestTime") String requestTime
            , @Field("goodsid") String goodsid
            , @Field("goods_num") String goodsnum
            , @Field("rec_uname") String rec_uname
            , @Field("rec_phone") String rec_phone
            , @Field("rec_address") String rec_address
    );


    /** 更新订单 */
    @FormUrlEncoded
    @POST("v4/update_orders")
    rx.Observable<Result<OrderBean>> updateOrder(@Field("sign") String sign, @Field("requestTime") String requestTime
            , @Field("goodsid") String goodsid
            , @Field("goods_num") String goodsnum
            , @Field("orderId") String orderId
    );

    /** 更新订单 */
    @FormUrlEncoded
    @POST("v4/update_orders")
    rx.Observable<Result<OrderBean>> updateOrderAddress(@Field("sign") String sign, @Field("requestTime") String requestTime
            , @Field("goodsid") String goodsid
            , @Field("goods_num") String goodsnum
            , @Field("rec_uname") String recName
            , @Field("rec_phone") String recPhone
            , @Field("rec_address") String recAddress
            , @Field("orderId") String orderId
    );

    /** 更新订单 */
    @FormUrlEncoded
    @POST("v4/update_orders")
    rx.Observable<Result<OrderBean>> updateOrderAccount(@Field("sign") String sign, @Field("requestTime") String requestTime
            , @Field("goodsid") String goodsid
            , @Field("goods_num") String goodsnum
            , @Field("account_sel") String account_sel
            , @Field("account") String account
            , @Field("orderId") String orderId
    );


    /** 更新订单 */
    @FormUrlEncoded
    @POST("v4/update_orders")
    rx.Observable<Result<OrderBean>> updateOrderSkin(@Field("sign") String sign, @Field("requestTime") String requestTime
            , @Field("goodsid") String goodsid
            , @Field("goods_num") String goodsnum
            , @Field("account_sel") String account_sel
            , @Field("account") String account
            , @Field("orderId") String orderId
            , @Field("skin_id") int skin_id
    );

    /** 更新订单 */
    @FormUrlEncoded
    @POST("v4/update_orders")
    rx.Observable<Result<OrderBean>> updateOrderDelivery(@Field("sign") String sign, @Field("requestTime") String requestTime
            , @Field("goodsid") String goodsid
            , @Field("goods_num") String goodsnum
            , @Field("rec_uname") String recName
            , @Field("rec_phone") String recPhone
            , @Field("rec_address") String recAddress
            , @Field("user_note") String user_note
            , @Field("orderId") String orderId
    );

    /**
     * Records an exchange entry. The Java parameter is named id, but the wire field name comes
     * only from the annotation, so the body key is "oeId". Renaming the parameter changes nothing
     * on the wire, while editing the annotation string changes the request. The response has no
     * data payload.
     */
    @FormUrlEncoded
    @POST("v4/create_exclog")
    rx.Observable<Result<Void>> createExchangeLog(@Field("sign") String sign, @Field("requestTime") String requestTime
            , @Field("oeId") String id
    );
    /** 兑换记录*/
    @GET("v4/exchange_list")
    rx.Observable<Result<ExchangeListBean>> listExchanges(@Query("sign") String sign, @Query("requestTime") String requestTime , @Query("page")int page, @Query("limit") int limit);

    /** 皮肤列表*/
    @GET("v4/choiceSkin")
    rx.Observable<Result<List<SkinBean>>> listSkins(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("type") int type, @Query("genre") int genre);

    /**==================================== 互动 =================================*/

    /** 评论列表*/
    @GET("v5/commentList")
    rx.Observable<Result<CommentListBean>> listComments(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("reportId") String reportId , @Query("page") String page);

    /** 创建评论*/
    @FormUrlEncoded
    @POST("v5/addComment1")
    rx.Observable<Result<String[]>> addCommentNoImage(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("contents") String contents , @Field("reportId") String reportId,
                                             @Field("unit_type") String unit_type, @Field("system_version") String system_version, @Field("app_version") String app_version);
    /** 创建带图片的评论*/
    @FormUrlEncoded
    @POST("v5/addComment1")
    rx.Observable<Result<String[]>> addCommentWithImage(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("contents") String contents , @Field("img") String img, @Field("reportId") String reportId,
                                               @Field("unit_type") String unit_type, @Field("system_version") String system_version, @Field("app_version") String app_version);

    /** 创建评论 */
    @FormUrlEncoded
    @POST("v5/addComment2")
    rx.Observable<Result<String[]>> addCommentV2(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("contents") String contents , @Field("reportId") String reportId, @Field("pid") String pid,
                                                   @Field("unit_type") String unit_type, @Field("system_version") String system_version, @Field("app_version") String app_version);

    /** 点赞*/
    @FormUrlEncoded
    @POST("v5/addPraise")
    rx.Observable<Result<String[]>> addPraise(@Field("sign") String sign, @Field("requestTime") String requestTime , @Field("reportId") String reportId);

    /** 回复列表 */
    @GET("v5/replyList")
    rx.Observable<Result<ReportListBean>> listReplies(@Query("sign") String sign, @Query("requestTime") String requestTime , @Query("reportId") String reportId, @Query("pid") String pid);

    /** 检查是否已经点赞*/
    @FormUrlEncoded
    @POST("v5/checkPraise")
    rx.Observable<Result<CheckPraiseBean>> checkPraise(@Field("sign") String sign, @Field("requestTime") String requestTime , @Field("reportId") String reportId);

    /** 报告列表*/
    @GET("v5/reportList")
    rx.Observable<Result<ReportListBean>> listReports(@Query("sign") String sign, @Query("requestTime") String requestTime , @Query("type") String type, @Query("page") String page);


    /**评论点赞 */
    @FormUrlEncoded
    @POST("/v4/comment_addZan")
    rx.Observable<Result<String>> likeComment(
            @Field("sign") String sign
            , @Field("requestTime") String requestTime
            , @Field("comment_id") String id
    );

    /**获取评论 */
    @FormUrlEncoded
    @POST("/v4/comment_detail")
    rx.Observable<Result<List<CommentBean>>> getCommentDetail(
            @Field("sign") String sign
            , @Field("requestTime") String requestTime
            , @Field("video_id") String vid
            , @Field("page") int page
            , @Field("limit") int limit
    );


    /**添加评论 */
    @FormUrlEncoded
    @POST("/v4/addCom")
    rx.Observable<Result<CommentBean>> addComment(
            @Field("sign") String sign
            , @Field("requestTime") String requestTime
            , @Field("video_id") String vid
            , @Field("content") String content
    );


    /**删除评论 */
    @FormUrlEncoded
    @POST("/v4/delCom")
    rx.Observable<Result<Void>> deleteComment(
            @Field("sign") String sign
            , @Field("requestTime") String requestTime
            , @Field("comment_id") String comment_id
    );


    /**消息列表*/
    @FormUrlEncoded
    @POST("/v4/message")
    rx.Observable<Result<List<UserMessageBean>>> listMessages(
            @Field("sign") String sign
            , @Field("requestTime") String requestTime
            , @Field("type") int type
            , @Field("page") int page
            , @Field("limit") int limit
    );


    /**粉丝消息列表*/
    @FormUrlEncoded
    @POST("/v4/message_fans")
    rx.Observable<Result<List<FansBean>>> listFansMessages(
            @Field("sign") String sign
            , @Field("requestTime") String requestTime
            , @Field("type") int type
            , @Field("page") int page
            , @Field("limit") int limit
    );

    /**通知消息列表*/
    @FormUrlEncoded
    @POST("v4/message_Inform")
    rx.Observable<Result<List<MessageInformBean>>> listInformMessages(
            @Field("sign") String sign
            , @Field("requestTime") String requestTime
            , @Field("page") String page
            , @Field("limit") String limit
    );


    /**删除消息 */
    @FormUrlEncoded
    @POST("/v4/message_del")
    rx.Observable<Result<String>> deleteMessage(
            @Field("sign") String sign
            , @Field("requestTime") String requestTime
            , @Field("message_id") int id
    );

    /** 关注用户*/
    @FormUrlEncoded
    @POST("v2/user/addFollow")
    rx.Observable<Result<FansBean>> addFollow(@Field("sign") String sign, @Field("requestTime") String requestTime , @Field("oid") String oid, @Field("isRet") String isRet);

    /** 取消关注用户 */
    @FormUrlEncoded
    @POST("v2/user/cancelFollow")
    rx.Observable<Result<FansBean>> cancelFollow(@Field("sign") String sign, @Field("requestTime") String requestTime , @Field("oid") String oid, @Field("isRet") String isRet);


    /** 用户列表*/
    @FormUrlEncoded
    @POST("v2/user/getUlist_v4")
    rx.Observable<Result<List<FansBean>>> listFansV4(@Field("sign") String sign, @Field("requestTime") String requestTime , @Field("page") String page, @Field("pageSize") String pageSize, @Field("uid") String uid, @Field("type") String type);

    /**
     * Lists follow-related users through v2/user/getUlist. It takes the same six inputs as
     * listFansV4, which calls v2/user/getUlist_v4, but in a different parameter order. Because
     * form body order follows parameter order, uid and type come before page and pageSize here.
     * Callers must match arguments to this order, since all six are Strings and a swap would still
     * compile.
     */
    @FormUrlEncoded
    @POST("v2/user/getUlist")
    rx.Observable<Result<List<FansBean>>> listFans(@Field("sign") String sign, @Field("requestTime") String requestTime , @Field("uid") String uid, @Field("type") String type, @Field("page") String page, @Field("pageSize") String pageSize);

    /**
     * Posts to v2/user/adVip with type and noncestr. Unlike most methods here, requestTime is the
     * last parameter, after sign, type and noncestr, so argument order differs from the usual
     * sign-then-requestTime pattern. Because every argument is a String, a misordered call still
     * compiles and sends wrong values. shareVip uses the same parameter layout.
     */
    @FormUrlEncoded
    @POST("v2/user/adVip")
    rx.Observable<Result<Void>> activateAdVip(@Field("sign") String sign, @Field("type") String type, @Field("noncestr") String noncestr, @Field("requestTime") String requestTime);


    /**
     * Fetches child tags from v3/user/getTagList with no filter. The element type is the nested
     * TagBean.ChildTagBean, not TagBean itself. listChildTagsByName calls the same endpoint and
     * adds a "name" query, so the two must stay on one path and one response type.
     */
    @GET("v3/user/getTagList")
    rx.Observable<Result<List<TagBean.ChildTagBean>>> listChildTags(@Query("sign") String sign, @Query("requestTime") String requestTime);


    /**
     * Same endpoint and response type as listChildTags, plus a "name" query parameter. When name
     * is null, Retrofit leaves the parameter out and the request becomes identical to
     * listChildTags. When it is non-null, the value is URL-encoded into the query string, so
     * spaces and non-ASCII characters are escaped.
     */
    @GET("v3/user/getTagList")
    rx.Observable<Result<List<TagBean.ChildTagBean>>> listChildTagsByName(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("name") String name);

    /**
     * Fetches the top-level tag list from a different path, v3/user/tag_list, and parses it as
     * TagBean rather than the nested child type. Only the sign pair is sent, in the query string,
     * because this is a GET.
     */
    @GET("v3/user/tag_list")
    rx.Observable<Result<List<TagBean>>> listTags(@Query("sign") String sign, @Query("requestTime") String requestTime);

    /** 根据标签获取视频列表*/
    @GET("v3/user/getVideoListByTags")
    rx.Observable<Result<List<UserWorkListBean>>> listVideosByTags(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("tag") String tag, @Query("page") String page, @Query("limit") String limit, @Query("order")String order);

    /** 精选视频列表*/
    @GET("v3/index/find")
    rx.Observable<Result<List<UserWorkListBean>>> findChoiceVideos(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("pageSize") String pageSize, @Query("is_choiceness") String is_choiceness);

    /**
     * Uses the same v3/index/find path as findChoiceVideos but takes pageSize as an int and sends
     * no is_choiceness parameter. An int is always written out, so 0 is sent as "pageSize=0". The
     * two methods differ only in this query set; the response type, a list of UserWorkListBean, is
     * the same.
     */
    @GET("v3/index/find")
    rx.Observable<Result<List<UserWorkListBean>>> findRecommendVideos(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("pageSize") int pageSize);
    // 按 URL 下载
    @GET
    Call<ResponseBody> fetchByUrl(@Url String fileUrl);

    @GET
    Call<WxSdkInfo> fetchByUrlThird(@Url String fileUrl);

    // 上传录制信息
    @FormUrlEncoded
    @POST("v6/record")
    rx.Observable<Result<String[]>> uploadRecord(@Field("sign") String sign,
                                       @Field("requestTime") String requestTime,
                                       @Field("time") String time,
                                       @Field("start_time") String start_time,
                                       @Field("end_time") String end_time,
                                       @Field("pause_count") String pause_count,
                                       @Field("unit_type") String unit_type,
                                       @Field("system_version") String system_version,
                                       @Field("app_version") String app_version,
                                       @Field("definition") String definition,
                                       @Field("watermark") String watermark,
                                       @Field("phone_id") String phone_id
                                      );

    // 支付宝支付
    @FormUrlEncoded
    @POST("v7/alipay")
    rx.Observable<Result<AliPayInfo>> requestAlipayInfo(@Field("sign") String sign,
                                              @Field("id") int id,
                                              @Field("requestTime") String requestTime,
                                              @Field("unit_type") String unit_type,
                                              @Field("system_version") String system_version,
                                              @Field("app_version") String app_version,
                                              @Field("type") String type,
                                              @Field("cash") String cash);

    // 支付宝支付
    @FormUrlEncoded
    @POST("v7/alipay")
    rx.Observable<Result<AliPayInfo>> requestAlipayInfoChannel(@Field("sign") String sign,
                                               @Field("id") int id,
                                               @Field("requestTime") String requestTime,
                                               @Field("unit_type") String unit_type,
                                               @Field("system_version") String system_version,
                                               @Field("app_version") String app_version,
                                               @Field("type") String type,
                                               @Field("cash") String cash,
                                                      @Field("Channel") String Channel);

    // 支付宝支付
    @FormUrlEncoded
    @POST("v7/alipay")
    rx.Observable<Result<AliPayInfo>> requestAlipayPayment(@Field("sign") String sign,
                                                    @Field("id") int id,
                                                    @Field("requestTime") String requestTime,
                                                    @Field("unit_type") String unit_type,
                                                    @Field("system_version") String system_version,
                                                    @Field("app_version") String app_version,
                                                    @Field("cash") String cash);
    // 支付宝支付
    @FormUrlEncoded
    @POST("v7/alipay")
    rx.Observable<Result<AliPayInfo>> requestAlipayChannelCash(@Field("sign") String sign,
                                                    @Field("id") int id,
                                                    @Field("requestTime") String requestTime,
                                                    @Field("unit_type") String unit_type,
                                                    @Field("system_version") String system_version,
                                                    @Field("app_version") String app_version,
                                                    @Field("cash") String cash,
                                                      @Field("Channel") String Channel);
    // 提现
    @FormUrlEncoded
    @POST("v6/withdrawal")
    rx.Observable<Result<String[]>> requestWithdrawal(@Field("sign") String sign,
                                                      @Field("requestTime") String requestTime,
                                                      @Field("price") String price,
                                                      @Field("account") String account,
                                                      @Field("name") String name);

    // 会员状态
    @FormUrlEncoded
    @POST("v6/vipStatus")
    rx.Observable<Result<MemberStatus>> getMemberStatus(@Field("sign") String sign, @Field("requestTime") String requestTime);
    // 会员状态
    @FormUrlEncoded
    @POST("v6/vipStatus")
    rx.Observable<Result<MemberStatus>> getMemberStatusByPhone(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("phone_id") String phone_id);

    // 会员订单列表
    @FormUrlEncoded
    @POST("v5/orderList")
    rx.Observable<Result<List<MemberOrder>>> listMemberOrders(@Field("sign") String sign, @Field("requestTime") String requestTime);

    // 用户会员状态
    @FormUrlEncoded
    @POST("v2/user/vipStatus")
    rx.Observable<Result<QualityInfo>> getUserVipStatus(@Field("sign") String sign, @Field("requestTime") String requestTime);


    // 会员类型列表
    @GET("v5/getMemberTypeList_new")
    rx.Observable<Result<List<MemberInfo>>> listMemberTypesNew(@Query("sign") String sign, @Query("requestTime") String requestTime);

    // 钱包记录
    @GET("v6/purseList")
    rx.Observable<Result<PurseListBean>> listPurse(@Query("sign") String sign, @Query("requestTime") String requestTime,  @Query("type") String type, @Query("page") String page);

    // 钱包
    @GET("v6/purse")
    rx.Observable<Result<PurseBean>> getPurse(@Query("sign") String sign, @Query("requestTime") String requestTime);

    // 钱包记录
    @GET("v6/purseList")
    rx.Observable<Result<PurseListBean>> listPurseRecordsPaged(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("page") String page);

    // 最近一次提现
    @GET("v6/getLastWithdrawal")
    rx.Observable<Result<WithdrawalUserBean>> getLastWithdrawal(@Query("sign") String sign, @Query("requestTime") String requestTime);

    // 商品列表
    @GET("v4/goods_list")
    rx.Observable<Result<GoodListBean>> listGoodsNew(@Query("sign") String sign, @Query("requestTime") String requestTime);

    // 商品详情
    @GET("v4/goods_detail")
    rx.Observable<Result<ShopBean>> getGoodsDetail(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("id") String id);

    // 邀请列表
    @GET("v6/inviteList")
    rx.Observable<Result<InviteListBean>> getInviteList(@Query("sign") String sign, @Query("requestTime") String requestTime);


    // 新会员配置
    @GET("v5/newMemberConfig")
    rx.Observable<Result<List<NewMemberInfo>>> getNewMemberConfig(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("version") String version);

    // 会员配置
    @GET("v5/memberConfig")
    rx.Observable<Result<List<MemberInfo>>> getMemberConfig(@Query("sign") String sign, @Query("requestTime") String requestTime, @Query("version") String version);


    /**
     * Creates a WeChat Pay order at v7/createOrder. It returns WXPayInfo, while the v7/alipay
     * methods return AliPayInfo. The product id is a primitive int and is always sent. This
     * variant sends neither "type" nor "Channel", so of the four createOrder methods it carries
     * the smallest field set. Note that sign comes before id and requestTime comes third, which
     * differs from the usual order.
     */
    @FormUrlEncoded
    @POST("v7/createOrder")
    rx.Observable<Result<WXPayInfo>> createWxPayOrder(@Field("sign") String sign, @Field("id") int id, @Field("requestTime") String requestTime, @Field("unit_type") String unit_type, @Field("system_version") String system_version, @Field("app_version") String app_version, @Field("cash") String cash);
    /**
     * Same as createWxPayOrder plus a "type" field placed before cash. Because type and cash are
     * both Strings next to each other, swapping the arguments compiles and sends the values under
     * the wrong keys. If type is null, it is dropped, and the request is the same as
     * createWxPayOrder.
     */
    @FormUrlEncoded
    @POST("v7/createOrder")
    rx.Observable<Result<WXPayInfo>> createWxPayOrderType(@Field("sign") String sign, @Field("id") int id, @Field("requestTime") String requestTime, @Field("unit_type") String unit_type, @Field("system_version") String system_version, @Field("app_version") String app_version, @Field("type") String type, @Field("cash") String cash);

    /**
     * Adds a "Channel" field on top of the type variant. Form keys are sent exactly as written, so
     * the capital C in "Channel" is part of the wire name and differs from a lowercase "channel".
     * The Alipay methods use the same "Channel" key, which keeps the two payment paths consistent.
     */
    @FormUrlEncoded
    @POST("v7/createOrder")
    rx.Observable<Result<WXPayInfo>> createWxPayOrderChannel(@Field("sign") String sign, @Field("id") int id, @Field("requestTime") String requestTime, @Field("unit_type") String unit_type, @Field("system_version") String system_version, @Field("app_version") String app_version, @Field("type") String type, @Field("cash") String cash, @Field("Channel") String channel);

    /**
     * Sends cash and Channel without "type". Together with the other three methods, this covers
     * every combination of the type and Channel fields on v7/createOrder. Choosing a method
     * therefore decides which optional keys reach the server, even when the caller has values for
     * both.
     */
    @FormUrlEncoded
    @POST("v7/createOrder")
    rx.Observable<Result<WXPayInfo>> createWxPayOrderCashChannel(@Field("sign") String sign, @Field("id") int id, @Field("requestTime") String requestTime, @Field("unit_type") String unit_type, @Field("system_version") String system_version, @Field("app_version") String app_version, @Field("cash") String cash, @Field("Channel") String channel);


    /** ----------------------------周抽奖---------------------------*/
    /** 中奖记录 */
    @FormUrlEncoded
    @POST("v4/winner_record")
    rx.Observable<Result<List<WinnerRecordBean>>> listWinnerRecords(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("type") String type);


    /** 抽奖类型 */
    @FormUrlEncoded
    @POST("/v4/isFirst")
    rx.Observable<Result<LuckyType>> checkFirstLuck(@Field("sign") String sign, @Field("requestTime") String requestTime);

    /** 周抽奖*/
    @FormUrlEncoded
    @POST("v4/week_lucky")
    rx.Observable<Result<WeekLucky>> getWeekLucky(@Field("sign") String sign, @Field("requestTime") String requestTime);


    /** 提交反馈*/
    @FormUrlEncoded
    @POST("v5/storeReport")
    rx.Observable<Result<Void>> submitStoreReport(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("content") String content , @Field("phone") String phone, @Field("img") String img,
                                         @Field("unit_type") String unit_type, @Field("system_version") String system_version, @Field("app_version") String app_version);

    /** 分享会员*/
    @FormUrlEncoded
    @POST("v2/user/shareVip")
    rx.Observable<Result<Void>> shareVip(@Field("sign") String sign,@Field("type") String type, @Field("noncestr") String noncestr, @Field("requestTime") String requestTime);

    /** 检查会员*/
    @FormUrlEncoded
    @POST("v2/user/checkVip")
    rx.Observable<Result<VipType>> checkVip(@Field("sign") String sign,@Field("type") String type, @Field("requestTime") String requestTime);

    /** 提交反馈信息*/
    @FormUrlEncoded
    @POST("v2/user/report")
    rx.Observable<Result<Void>> submitReport(@Field("sign") String sign,@Field("requestTime") String requestTime, @Field("content") String content, @Field("phone") String phone);

    /** 生成订单*/
    @FormUrlEncoded
    @POST("zt/createOrderShowId2")
    rx.Observable<Result<OrderResult>> createOrderShowId(@Field("sign") String sign,@Field("requestTime") String requestTime, @FieldMap Map<String, String> parameters);

    /** 商品信息*/
    @FormUrlEncoded
    @POST("zt/showGoodsListV2")
    rx.Observable<Result<GoodsResult>> fetchGoodsList(@Field("sign") String sign,@Field("requestTime") String requestTime, @FieldMap Map<String, String> parameters);


    /** 确认支付*/
    @FormUrlEncoded
    @POST("zt/payOrder")
    rx.Observable<Result<PayOrderResult>> payOrder(@Field("sign") String sign,@Field("requestTime") String requestTime, @FieldMap Map<String, String> parameters);


    /** 支付宝支付订单*/
    @FormUrlEncoded
    @POST("zt/payOrderAlipaySub")
    rx.Observable<Result<PayOrderResult>> submitAlipayOrder(@Field("sign") String sign,@Field("requestTime") String requestTime, @FieldMap Map<String, String> parameters);

    /** 奖励信息*/
    @FormUrlEncoded
    @POST("/v4/awardInfo")
    rx.Observable<Result<PercentInfo>> getAwardInfo(@Field("sign") String sign,@Field("requestTime") String requestTime);

    /** 转发视频*/
    @FormUrlEncoded
    @POST("v2/user/forward")
    rx.Observable<Result<Void>> forwardVideo(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("vId") String content);

    /** 消息数量*/
    @FormUrlEncoded
    @POST("/v4/message_num")
    rx.Observable<Result<MessageTagBean>> getMessageNum(@Field("sign") String sign, @Field("requestTime") String requestTime);
    /** 清除消息数量*/
    @FormUrlEncoded
    @POST("/v4/message_delnum")
    rx.Observable<Result<String>> deleteMessageNum(@Field("sign") String sign, @Field("requestTime") String requestTime, @Field("type") int type);


    /** 注销账号*/
    @FormUrlEncoded
    @POST("/v4/close_account")
    rx.Observable<Result<String>> closeAccount(@Field("sign") String sign, @Field("requestTime") String requestTime);


    /** 上传推送设备信息*/
    @FormUrlEncoded
    @POST("/v4/user_push")
    rx.Observable<Result<Void>> pushDeviceInfo(@Field("sign") String sign,@Field("requestTime") String requestTime, @Field("device_pushInfo") String device_pushInfo, @Field("device_type") int device_type);

    @GET("http://203.0.113.10:8086/mj/wxpay?debug=1")
    rx.Observable<Result<WXPayInfo>> getWxPayTestInfo();

}
