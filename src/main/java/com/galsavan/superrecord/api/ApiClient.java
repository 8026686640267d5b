/*
 * Wraps a Retrofit service interface so the rest of the app reaches most server endpoints through
 * one method that returns an RxJava 1 Observable of a Result wrapper. Each instance reads the
 * server base URL from the "SuperRecord" preferences and builds its own Retrofit proxy on top of
 * one static OkHttp client, which the first construction in the process creates with a logging
 * interceptor and an AuthInterceptor. Most wrappers take a sign and a request time from the caller
 * and forward them, with their other arguments in order, to a single service call. A few instead
 * choose between two calls, unpack a HashMap or wrap values as multipart parts. The same
 * preferences also drive the storage SDK's upload configuration.
 */
package com.galsavan.superrecord.api;

import android.text.TextUtils;
import android.util.Log;

import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.bean.AdStateBean;
import com.galsavan.superrecord.bean.AliPayInfo;
import com.galsavan.superrecord.bean.CheckBean;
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
import com.galsavan.superrecord.bean.UserModel;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.bean.VipType;
import com.galsavan.superrecord.bean.WatchVIdeoGoldBean;
import com.galsavan.superrecord.bean.WeekLucky;
import com.galsavan.superrecord.bean.WinnerRecordBean;
import com.galsavan.superrecord.bean.WithdrawalUserBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.easypay.wxpay.WXPayInfo;
import com.galsavan.superrecord.utils.NetUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.quaritor.record.ocelot.pay.bean.GoodsResult;
import com.quaritor.record.ocelot.pay.bean.OrderResult;
import com.quaritor.record.ocelot.pay.bean.PayOrderResult;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *  网络请求类
 */
public class ApiClient {
    /**
     * Fallback base URL, used when the "api_base_url" preference has never been written; Retrofit
     * requires a base URL that ends in a slash.
     */
    public static final String BASE_URL = "https://api.service.example/";
    /** The "api_base_url" setting points the app at another server; BASE_URL by default. */
    private static String baseUrl() {
        // The preference is read on every construction, so a changed value takes effect for the
        // next getInstance() call while existing instances keep the URL they were built with.
        return SuperRecordApplication.getInstance().getSharedPreferences("SuperRecord", android.content.Context.MODE_PRIVATE)
                .getString("api_base_url", BASE_URL);
    }

    /**
     * The storage SDK's upload settings. The "upload_host" setting (a URL such as
     * "http://host:port/") points its uploads and its zone query at that host, and then no upload
     * statistics go to the SDK maker's log host; without it the SDK picks its own hosts.
     */
    public static Configuration.Builder uploadConfiguration() {
        // The builder is returned unbuilt so callers can add their own settings before calling
        // build(); with no upload host set it carries only the SDK defaults.
        Configuration.Builder builder = new Configuration.Builder();
        // An empty default means the whole override block below is skipped when the preference is
        // missing or blank.
        String url = SuperRecordApplication.getInstance().getSharedPreferences("SuperRecord", android.content.Context.MODE_PRIVATE)
                .getString("upload_host", "");
        if (!TextUtils.isEmpty(url)) {
            android.net.Uri host = android.net.Uri.parse(url);
            // These are static fields in the SDK, so once set they stay in force for the rest of
            // the process, including for builders made later; nothing in this method puts them
            // back.
            com.qiniu.android.collect.Config.isUpload = false;
            com.qiniu.android.collect.Config.preQueryHost = host.getAuthority();
            builder.zone(new FixedZone(new String[]{host.getAuthority()})).useHttps("https".equals(host.getScheme()));
        }
        return builder;
    }

    public static final int DEFAULT_TIMEOUT_SECONDS = 60;//默认超时时间，单位秒

    /**
     * Shared by every ApiClient instance; it is built once per process by initClient and never
     * replaced, so its interceptors, timeouts and proxy choice are fixed after the first
     * construction.
     */
    private static OkHttpClient httpClient;
    private static OkHttpClient spareClient;
    /**
     * Retrofit proxy bound to the base URL read when this instance was constructed; all wrapper
     * methods delegate to it.
     */
    private final ApiService service;
    /**
     * Holds the Observable chosen by the last updateUserInfo call on this instance, and is what
     * that method returns.
     */
    private rx.Observable<Result<Void>> pendingObservable;

    //构造APIClient。在构造器中，初始化了OKHttp client和使用Retrofit。
    private ApiClient() {
        // Must run before the Retrofit builder below, because client(httpClient) reads the static
        // field and Retrofit rejects a null client.
        initClient();
        //创建一个Retrofit对象
        service = new Retrofit.Builder().
                addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .baseUrl(baseUrl()).build()
                .create(ApiService.class);
    }

    /**
     * Header value that makes a cache treat a stored response as stale at once, so it must be
     * revalidated with the server.
     */
    public static final String CACHE_MAX_AGE_ZERO_HEADER = "max-age=0";
    /**
     * The stale response is valid for the max-stale seconds on the condition that no cache validation is required.
     * In other words, if the no-cache request header is not present, and if reaches max-stale seconds then make a request to the server.
     * If response is invalid then it is deleted automatically by the retrofit/OkHttp.
     */
    public static final int CACHE_MAX_STALE_SECONDS = 60 * 60 * 24 * 7;
    /**
     * The value already contains the header name and ends at the equals sign, so callers append
     * the age in seconds, for example 60 gives "Cache-Control: public, max-age=60".
     */
    public static final String CACHE_CONTROL_PUBLIC_PREFIX = "Cache-Control: public, max-age=";
    /**
     * Built from the one-week stale limit: 60*60*24*7 = 604800, so the string is "only-if-cached,
     * max-stale=604800".
     */
    public static final String CACHE_ONLY_IF_CACHED_HEADER = "only-if-cached, max-stale=" + CACHE_MAX_STALE_SECONDS;
    //首先判断响应中是否已经缓存，未缓存直接请求网络，缓存了则检查是否过期，未过期就直接返回缓存


    //初始化网络请求参数
    private void initClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
            try {
                URLDecoder.decode(message, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.i("XHXDEBUG", "XHXDEBUGOKHttp1111111-----" + e.getMessage());
            }
        });
        //设置日志级别为 BODY
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);//BODY
        //线程安全
        if (httpClient == null) {
            // Locking on the class object keeps two constructors running at once from each
            // building a client.
            synchronized (ApiClient.class) {
                // Checked again inside the lock because another thread may have built the client
                // while this one waited.
                if (httpClient == null) {
                    // The debug flag is read only when the shared client is first built. True
                    // leaves OkHttp on the system proxy settings, false forces direct connections
                    // with Proxy.NO_PROXY. Both set a 15-second connect timeout and retry on
                    // connection failure. Changing the flag later has no effect until the process
                    // restarts.
                    if(AppPrefs.getXyzDebug(SuperRecordApplication.getInstance())){
                        //注册拦截器和超时时间等，使用系统代理设置
                        httpClient = new OkHttpClient.Builder().addInterceptor(logging).addInterceptor(new AuthInterceptor())
                                .retryOnConnectionFailure(true).connectTimeout(15, TimeUnit.SECONDS).build();
                    }else{
                        //注册拦截器和超时时间等，连接不使用代理
                        httpClient = new OkHttpClient.Builder().addInterceptor(logging).addInterceptor(new AuthInterceptor())
                                .retryOnConnectionFailure(true).connectTimeout(15, TimeUnit.SECONDS).proxy(Proxy.NO_PROXY).build();
                    }

                }

            }
        }
    }

    //拦截器
    private Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!NetUtil.isNetworkConnected()) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
            Response response = chain.proceed(request);
            if (NetUtil.isNetworkConnected()) {
                //有网络时 使用请求中的缓存设置
                String cacheControl = request.cacheControl().toString();
                return response.newBuilder().header("Cache-Control", cacheControl)
                        .addHeader("Authorization", AppPrefs.getBearerToken(SuperRecordApplication.getInstance()))
                        .removeHeader("Pragma").build();
            } else {
                //无网络时，设置缓存过期时间为1周
                return response.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=604800")
                        .removeHeader("Pragma").build();
            }
        }
    };


    //创建 ApiClient 的实例
    public static ApiClient getInstance() {
        // Each call builds a fresh instance with its own Retrofit proxy and a fresh read of the
        // base URL. Only the static OkHttp client is shared, so instances are cheap to create and
        // need no cleanup.
        return new ApiClient();
    }


    //发送短信
    public rx.Observable<Result<Void>> sendSms(String sign, String requestTime, String phone) {
        // Retrofit built with RxJavaCallAdapterFactory.create() executes synchronously, so the SMS
        // request is sent only when the returned Observable is subscribed, and on the subscribing
        // thread unless the caller adds subscribeOn.
        return service.sendPhoneCode(sign, requestTime, phone);
    }

    //注册、登录
    public rx.Observable<Result<User>> loginByPhone(String sign, String requestTime, String phone, String code, String phone_id, Map<String,String> params) {
        // The extra params map is forwarded as is, alongside the fixed phone, code and device id
        // fields.
        return service.loginByPhone(sign, requestTime, phone, code,phone_id,params);
    }

    public rx.Observable<Result<User>> loginByCode(String sign,String requestTime, String phone, String code) {
        // Forwards phone and code to the service's rebindPhone call and yields the resulting User.
        return service.rebindPhone(sign, requestTime, phone, code);
    }

    //获取商品列表
    public rx.Observable<Result<GoodListBean>> getGoodList(String sign, String requestTime) {
        // Delegates to listGoodsNew; only sign and time are sent.
        return service.listGoodsNew(sign, requestTime);
    }

    public rx.Observable<Result<UserLevelInfoBean>> getUserLevelInfo(String sign, String requestTime) {
        return service.getUserCenter(sign, requestTime);
    }

    //发起提现
    public rx.Observable<Result<String[]>> requestWithdrawal(String sign, String requestTime, String price, String account, String name) {
        // Price, account and name all travel as strings; the result body is a string array.
        return service.requestWithdrawal(sign, requestTime, price, account, name);
    }

    public rx.Observable<Result<OrderBean>> createOrderAccount(String sign, String requestTime, String goodsid,
                                                      String goods_num, String account_sel, String account, String orderId) {
        // Goes to updateOrderAccount with orderId last; goods id, count, account type and account
        // must be passed in that order.
        return service.updateOrderAccount(sign, requestTime, goodsid, goods_num, account_sel, account, orderId);
    }

    public rx.Observable<Result<OrderBean>> createOrderWithNoteAndId(String sign, String requestTime, String goodsid,
                                                      String goods_num, String rec_uname, String rec_phone, String rec_address,
                                                      String user_note, String orderId) {
        // Goes to updateOrderDelivery; the recipient name, phone, address and note come before
        // orderId.
        return service.updateOrderDelivery(sign, requestTime, goodsid, goods_num, rec_uname, rec_phone, rec_address, user_note, orderId);
    }

    public rx.Observable<Result<OrderBean>> createOrderSkin(String sign, String requestTime, String goodsid,
                                                      String goods_num, String account_sel, String account, String orderId,int skinId) {
        // Same fields as createOrderAccount plus the int skinId, sent to updateOrderSkin.
        return service.updateOrderSkin(sign, requestTime, goodsid, goods_num, account_sel, account, orderId,skinId);
    }

    public rx.Observable<Result<OrderBean>> createOrderWithOrderId(String sign, String requestTime, String goodsid,
                                                 String goods_num, String rec_uname, String rec_phone, String rec_address,String orderId) {
        // Goes to updateOrderAddress; like createOrderWithNoteAndId but without a user note.
        return service.updateOrderAddress(sign, requestTime, goodsid, goods_num, rec_uname, rec_phone, rec_address,orderId);
    }

    public rx.Observable<Result<OrderBean>> updateOrder(String sign, String requestTime, String goodsid,
                                                          String goods_num, String orderId) {
        return service.updateOrder(sign, requestTime, goodsid, goods_num, orderId);
    }

    public rx.Observable<Result<OrderBean>> createOrderWithNote(String sign, String requestTime, String goodsid,
                                                   String goods_num, String rec_uname, String rec_phone, String rec_address,
                                                   String user_note) {
        // Creates with delivery details and a note but no orderId, unlike the update variants
        // above.
        return service.createOrderWithNote(sign, requestTime, goodsid, goods_num, rec_uname, rec_phone, rec_address, user_note);
    }

    public rx.Observable<Result<UpdateInfo>> getUpdateInfo(String sign, String requestTime) {
        return service.getAppConfig(sign, requestTime);
    }

    public rx.Observable<Result<Void>> checkDeviceStatus(String sign, String requestTime, String phone_id) {
        // Sends the device id through the service's uploadPhoneId call; the result has no body.
        return service.uploadPhoneId(sign, requestTime, phone_id);
    }

    public rx.Observable<Result<String[]>> uploadStatistics(String sign, String requestTime, String time, String start_time, String end_time,
                                           String pause_count, String unit_type, String system_version, String app_version,
                                           String definition, String watermark, String phone_id) {
        // Ten recording fields are passed positionally, so callers must keep this exact order,
        // from duration through to the device id.
        return service.uploadRecord(sign, requestTime, time, start_time, end_time, pause_count, unit_type, system_version,
                app_version, definition, watermark, phone_id);
    }


    public rx.Observable<Result<List<UserWorkListBean>>> getUserWorkListByLimit(String sign, HashMap<String,String> params) {
        // Reads the keys "requestTime", "uid", "type", "limit" and "page"; a missing key is passed
        // on as null, because HashMap.get returns null for it.
        return service.listUserVideos(sign, params.get("requestTime"), params.get("uid"), params.get("type"), params.get("limit"),
                params.get("page"));
    }

    public rx.Observable<Result<MemberStatus>> getMemberStatus(String sign, String requestTime) {
        return service.getMemberStatus(sign, requestTime);
    }

    public rx.Observable<Result<MemberStatus>> getMemberStatusByPhone(String sign, String requestTime, String phoneId) {
        // Same result type as getMemberStatus, with the device id added.
        return service.getMemberStatusByPhone(sign, requestTime, phoneId);
    }

    public rx.Observable<Result<CheckUser>> checkUser(String sign, String requestTime, String phoneId) {
        // Forwards the device id to checkNewUser.
        return service.checkNewUser(sign, requestTime, phoneId);
    }

    public rx.Observable<Result<PurseBean>> getPurse(String sign, String requestTime) {
        return service.getPurse(sign, requestTime);
    }

    public rx.Observable<Result<LuckyType>> getLuckyType(String sign, String requestTime) {
        return service.checkFirstLuck(sign, requestTime);
    }

    public rx.Observable<Result<PurseListBean>> getPurseList(String sign, String requestTime, String page) {
        // Paged purse records with no type filter; getPurseListByType adds a type before the page.
        return service.listPurseRecordsPaged(sign, requestTime, page);
    }

    public rx.Observable<Result<PurseListBean>> getPurseListByType(String sign, String requestTime, String type, String page) {
        return service.listPurse(sign, requestTime, type, page);
    }

    public rx.Observable<Result<List<WinnerRecordBean>>> getWinnerRecords(String sign, String requestTime, String type) {
        // The type string selects which winner records the service returns; no paging is sent.
        return service.listWinnerRecords(sign, requestTime, type);
    }

    //获取会员列表
    public rx.Observable<Result<List<MemberBean>>> getMemberList(String sign, String requestTime) {
        return service.listMemberTypes(sign, requestTime);
    }

    //获取会员列表(新)
    public rx.Observable<Result<List<MemberInfo>>> getMemberInfoList(String sign, String requestTime) {
        return service.listMemberTypesNew(sign, requestTime);
    }

    public rx.Observable<Result<List<CheckBean>>> getCheckinList(String sign, String requestTime) {
        return service.listCheckins(sign, requestTime);
    }

    public rx.Observable<Result<List<NewMemberInfo>>> getNewMembers(String sign, String requestTime, String versionName) {
        // The app version name is sent so the service can return the member options for that
        // version.
        return service.getNewMemberConfig(sign, requestTime, versionName);
    }

    public rx.Observable<Result<List<MemberInfo>>> getMemberInfoByVersion(String sign, String requestTime, String versionName) {
        // Same version-name input as getNewMembers but reaches getMemberConfig and yields
        // MemberInfo items.
        return service.getMemberConfig(sign, requestTime, versionName);
    }

    public rx.Observable<Result<QualityInfo>> getQualityInfo(String sign, String requestTime) {
        return service.getUserVipStatus(sign, requestTime);
    }

    public rx.Observable<Result<TaskVerification>> verifyTask(String sign, String requestTime, String task_id, String number) {
        // The task id and number go to verifyTask in that order.
        return service.verifyTask(sign, requestTime, task_id, number);
    }

    //任务领取奖励等
    public rx.Observable<Result<Void>> receiveTaskGold(String sign, String requestTime, String task_id, String multiple, String is_ads) {
        // Multiple and is_ads are strings passed along with the task id to receiveTaskReward.
        return service.receiveTaskReward(sign, requestTime, task_id, multiple, is_ads);
    }

    //修改用户信息，type 为 gender、name 或 comment
    public rx.Observable<Result<Void>> updateUserInfo(String sign, String requestTime, String info, String type) {
        // Switching on a null type throws NullPointerException. A value other than the three cases
        // sends nothing new and returns whatever the field already holds, which is null on an
        // instance fresh from getInstance.
        switch (type) {
            case "name":
                pendingObservable = service.updateUserName(sign, requestTime, info);
                break;
            case "gender":
                pendingObservable = service.updateUserGender(sign, requestTime, info);
                break;
            case "comment":
                pendingObservable = service.updateUserComment(sign, requestTime, info);
                break;
        }
        return pendingObservable;
    }

    //请求用户信息
    public rx.Observable<Result<UserInfo>> getUserInfo(String sign, String requestTime, String uid) {
        return service.getUserInfo(sign, requestTime, uid);
    }

    public rx.Observable<Result<UserInfo>> getUserInfoByPhone(String sign, String requestTime, String uid, String phoneId) {
        return service.getUserInfoByPhone(sign, requestTime, uid,phoneId);
    }

    //查询商品信息
    public rx.Observable<Result<ShopBean>> getShop(String sign, String requestTime, String id) {
        return service.getGoodsDetail(sign, requestTime, id);
    }

    public rx.Observable<Result<Void>> submitTurnplateReward(String sign, String requestTime, String
            multiple, String turnplate_id, String user_gold_log_id) {
        // Argument order differs from the method name's hint: multiple comes first, then the
        // turnplate id, then the gold log id.
        return service.reportAdsTurnplate(sign, requestTime, multiple, turnplate_id, user_gold_log_id);
    }

    public rx.Observable<Result<String[]>> submitReportWithImage(String sign, String requestTime, String contents, String img,
                                                        String reportId, String unit_type, String system_version, String app_version) {
        // The image reference is passed as a string alongside the device details; this reaches
        // addCommentWithImage.
        return service.addCommentWithImage(sign, requestTime, contents, img, reportId, unit_type, system_version, app_version);
    }

    public rx.Observable<Result<String[]>> submitReportWithPid(String sign, String requestTime, String contents, String reportId,
                                                      String pid, String unit_type, String system_version, String app_version) {
        // Same device fields as submitReport plus a pid, sent through addCommentV2.
        return service.addCommentV2(sign, requestTime, contents, reportId, pid, unit_type, system_version, app_version);
    }

    public rx.Observable<Result<String[]>> submitReport(String sign, String requestTime, String contents, String reportId, String unit_type, String system_version, String app_version) {
        // Without image or pid; reaches addCommentNoImage.
        return service.addCommentNoImage(sign, requestTime, contents, reportId, unit_type, system_version, app_version);
    }

    public rx.Observable<Result<List<TagBean>>> postNonceActionTertiary(String sign, String requestTime) {
        // Returns the tag list from listTags.
        return service.listTags(sign, requestTime);
    }

    public rx.Observable<Result<String[]>> getReportStatus(String sign, String requestTime, String reportId) {
        // Sends the report id to the service's addPraise call and yields a string array.
        return service.addPraise(sign, requestTime, reportId);
    }

    public rx.Observable<Result<List<FansBean>>> getFansWithParams(String sign, HashMap<String,String> params) {
        // Reads the keys "requestTime", "uid", "type", "page" and "pageSize"; absent keys become
        // null arguments.
        return service.listFans(sign, params.get("requestTime"), params.get("uid"), params.get("type"), params.get("page"),
                params.get("pageSize"));
    }

    public rx.Observable<Result<FansBean>> getFansByOidRet(String sign, String requestTime, String oid, String isRet) {
        // Sends oid and isRet to addFollow; unfollow below sends the same pair to cancelFollow.
        return service.addFollow(sign, requestTime, oid, isRet);
    }

    public rx.Observable<Result<FansBean>> unfollow(String sign, String requestTime, String oid, String isRet) {
        return service.cancelFollow(sign, requestTime, oid, isRet);
    }

    //获取私信未读消息
    public rx.Observable<Result<MessageTagBean>> getMessageTags(String sign, String requestTime) {
        return service.getMessageNum(sign, requestTime);
    }

    //删除私信
    public rx.Observable<Result<String>> getMessageText(String sign, String requestTime, int messageId) {
        // Passes the int message id to deleteMessage; the reply body is a string.
        return service.deleteMessage(sign, requestTime, messageId);
    }
    public rx.Observable<Result<String>> fetchTypeString(String sign, String requestTime, int type) {
        // Passes an int type to deleteMessageNum.
        return service.deleteMessageNum(sign, requestTime, type);
    }

    public rx.Observable<Result<List<FansBean>>> getFansByType(String sign, String requestTime, int type, int page, int limit) {
        // Page and limit are ints here, unlike the string paging used by several other list calls.
        return service.listFansMessages(sign, requestTime, type, page, limit);
    }

    public rx.Observable<Result<List<MemberOrder>>> getMemberOrders(String sign, String requestTime) {
        return service.listMemberOrders(sign, requestTime);
    }

    //获取当前评论列表
    public rx.Observable<Result<CommentListBean>> getCommentList(String sign, String requestTime, String reportId, String page) {
        return service.listComments(sign, requestTime, reportId, page);
    }

    //获取用户私信列表
    public rx.Observable<Result<List<UserMessageBean>>> getUserMessages(String sign, String requestTime, int type, int page, int limit) {
        // Same int type, page and limit shape as getFansByType, sent to listMessages.
        return service.listMessages(sign, requestTime, type, page, limit);
    }

    //获取抽奖结果
    public rx.Observable<Result<WeekLucky>> getWeekCheckinReward(String sign, String requestTime) {
        return service.getWeekLucky(sign, requestTime);
    }

    //获取消息通知
    public rx.Observable<Result<List<MessageInformBean>>> getMessageList(String sign, String requestTime, String page, String limit) {
        // Page and limit are strings, passed in that order.
        return service.listInformMessages(sign, requestTime, page, limit);
    }

    //获取转盘列表
    public rx.Observable<Result<List<TurnplateBean>>> getTurnplates(String sign, String requestTime, String type) {
        return service.listTurnplates(sign, requestTime, type);
    }

    public rx.Observable<Result<PercentInfo>> getPercentInfo(String sign, String requestTime) {
        return service.getAwardInfo(sign, requestTime);
    }

    public rx.Observable<Result<WatchVIdeoGoldBean>> getWatchVideoGold(String sign, String requestTime, String mins) {
        // The minutes value is forwarded as a string to getWatchVideoGolds.
        return service.getWatchVideoGolds(sign, requestTime, mins);
    }

    public rx.Observable<Result<ExchangeListBean>> getExchangeList(String sign, String requestTime, int page, int limit) {
        // Int page and limit, sent to listExchanges; getGoldLog below uses the same shape.
        return service.listExchanges(sign, requestTime, page, limit);
    }

    public rx.Observable<Result<GoldLogModel>> getGoldLog(String sign, String requestTime, int page, int limit) {
        return service.listGoldLog(sign, requestTime, page, limit);
    }

    //获取每日任务
    public rx.Observable<Result<List<MissionBean>>> getTaskList(String sign, String requestTime) {
        return service.fetchTaskList(sign, requestTime);
    }

    //编辑时间校验
    public rx.Observable<Result<ExpCheckBean>> checkExpEditing(String sign, String requestTime, String editing) {
        // Each checkExp method sends one string naming what is checked; the video variant also
        // sends a video id.
        return service.checkExpEditing(sign, requestTime, editing);
    }

    public rx.Observable<Result<ExpCheckBean>> checkExpWatch(String sign, String requestTime, String watch) {
        return service.checkExpWatch(sign, requestTime, watch);
    }

    public rx.Observable<Result<ExpCheckBean>> checkExpWatchVideo(String sign, String requestTime, String watch, String vId) {
        return service.checkExpVideo(sign, requestTime, watch, vId);
    }

    //查询录制
    public rx.Observable<Result<ExpCheckBean>> checkExpScreen(String sign, String requestTime, String screen) {
        // Screen value goes to checkExpScreen with the same result type as the other checks.
        return service.checkExpScreen(sign, requestTime, screen);
    }

    public rx.Observable<Result<List<LevelBean>>> getLevelList(String sign, String requestTime) {
        return service.listLevelConfig(sign, requestTime);
    }

    //获取标签列表
    public rx.Observable<Result<List<TagBean.ChildTagBean>>> getTagChildren(String sign, String requestTime) {
        return service.listChildTags(sign, requestTime);
    }

    public rx.Observable<Result<InviteListBean>> getInviteList(String sign, String requestTime) {
        return service.getInviteList(sign, requestTime);
    }

    //按名称获取标签列表
    public rx.Observable<Result<List<TagBean.ChildTagBean>>> getTagChildrenByName(String sign, String requestTime, String name) {
        // The name narrows the child tags returned, unlike getTagChildren above.
        return service.listChildTagsByName(sign, requestTime, name);
    }

    public rx.Observable<Result<WithdrawalUserBean>> getWithdrawalUser(String sign, String requestTime) {
        return service.getLastWithdrawal(sign, requestTime);
    }
    //获取某个广告的状态
    public rx.Observable<Result<AdStateBean>> getAdState(String sign, String requestTime,String code) {
        // The code string identifies which ad's state is requested.
        return service.getAdControl(sign, requestTime,code);
    }

    //获取记录列表
    public rx.Observable<Result<InvListBean>> getInvList(String sign, String requestTime, String page, String limit) {
        // String page and limit are forwarded to listTurnplateLogs.
        return service.listTurnplateLogs(sign, requestTime, page, limit);
    }

    //获取转盘信息
    public rx.Observable<Result<TurnplateBean>> getTurnplateDetail(String sign, String requestTime, String type) {
        // Sends the type to verifyTurnplate and yields a single TurnplateBean.
        return service.verifyTurnplate(sign, requestTime, type);
    }
    public rx.Observable<Result<Void>> checkin(String sign, String requestTime, String checkin_id, String number) {
        // Check-in id and number go to verifyCheckin; the result has no body.
        return service.verifyCheckin(sign, requestTime, checkin_id, number);
    }

    public rx.Observable<Result<VipType>> getVipType(String sign, String type, String requestTime) {
        // Type comes before requestTime here, the reverse of most wrappers, so callers must match
        // this order.
        return service.checkVip(sign,type,requestTime);
    }

    //获取关注的用户列表
    public rx.Observable<Result<List<FansBean>>> getFollowList(String sign, String requestTime, String page, String pageSize, String uid, String type) {
        // Paging comes before uid and type in this call's argument order.
        return service.listFansV4(sign, requestTime, page,pageSize,uid,type);
    }

    //第三方登录
    public rx.Observable<Result<User>> loginByThirdParty(String sign, String requestTime, UserModel userModel, String phone_id,
                                                String logintype, Map<String,String> params) {

        // Reads openid, name, gender, iconurl and uid from the model, so a null userModel throws
        // NullPointerException before any request is built.
        return service.loginThirdParty(sign, requestTime,
                userModel.openid, userModel.name,
                userModel.gender,
                userModel.iconurl, phone_id, logintype,userModel.uid,params);
    }

    public rx.Observable<Result<User>> loginByToken(String sign, String requestTime, String token, String phone_id) {
        // Token and device id are sent to loginSingle.
        return service.loginSingle(sign, requestTime, token,phone_id);

    }

    //通过商品 ID 购买商品
    public rx.Observable<Result<OrderBean>> createOrderSimple(String sign, String requestTime, String goodsid, String goods_num) {
        // Simplest order form: only goods id and count.
        return service.createOrderBasic(sign, requestTime, goodsid, goods_num);
    }

    public rx.Observable<Result<OrderBean>> createAccountOrder(String sign, String requestTime, String goodsid, String goods_num, String account_sel,
                                                      String account) {
        // Adds an account type and account to the basic order.
        return service.createOrderWithAccount(sign, requestTime, goodsid, goods_num, account_sel, account);
    }

    public rx.Observable<Result<List<SkinBean>>> getSkinList(String sign, String requestTime, int type, int genre) {
        return service.listSkins(sign, requestTime, type, genre);
    }

    public rx.Observable<Result<OrderBean>> createOrderWithSkin(String sign, String requestTime, String goodsid, String goods_num, String account_sel,
                                                       String account, int skinId) {
        // Same as createAccountOrder plus an int skin id, sent to createOrder.
        return service.createOrder(sign, requestTime, goodsid, goods_num, account_sel, account, skinId);
    }

    public rx.Observable<Result<PayOrderResult>> submitPayOrder(String sign, String requestTime, Map<String, String> params) {
        // The whole params map is forwarded to payOrder beside sign and time.
        return service.payOrder(sign, requestTime, params);
    }

    public rx.Observable<Result<OrderResult>> getOrderResult(String sign, String requestTime, Map<String, String> params) {
        // Forwards the params map to createOrderShowId and yields an OrderResult.
        return service.createOrderShowId(sign, requestTime, params);
    }

    public rx.Observable<Result<Void>> deleteOrderEntry(String sign, String requestTime, String oeId) {
        // Sends the entry id to the service's createExchangeLog call.
        return service.createExchangeLog(sign, requestTime, oeId);
    }

    public rx.Observable<Result<List<UserWorkListBean>>> getChoicenessWorkList(String sign, String requestTime, String pageSize, String is_choiceness) {
        // Page size and choiceness flag are strings here.
        return service.findChoiceVideos(sign, requestTime, pageSize, is_choiceness);
    }

    public rx.Observable<Result<List<UserWorkListBean>>> getUserWorks(String sign, String requestTime, int pageSize) {
        return service.findRecommendVideos(sign, requestTime, pageSize);
    }

    public rx.Observable<Result<List<TiktokBean>>> getTiktokRecommend(String sign, String requestTime, int pageSize) {
        // The int page size is the only paging input for the home feed.
        return service.findHomeVideos(sign, requestTime, pageSize);
    }

    public rx.Observable<Result<List<UserWorkListBean>>> getTagWorks(String sign, String requestTime, String tag, String page, String limit, String order) {
        return service.listVideosByTags(sign, requestTime, tag, page, limit, order);
    }

    public rx.Observable<Result<List<UserWorkListBean>>> getWorksByIdent(String sign, String requestTime, String ident, int pageSize, int limit) {
        // The ident string picks the video type; two ints follow it.
        return service.findVideosByType(sign, requestTime, ident, pageSize, limit);
    }

    public rx.Observable<Result<WXPayInfo>> getWxPayInfo(String sign, int id, String requestTime, String unit_type, String system_version, String app_version, String type, String cash) {
        // A null or empty type picks the call that omits type; otherwise type is sent before cash.
        if (TextUtils.isEmpty(type))
            return service.createWxPayOrder(sign, id, requestTime, unit_type, system_version, app_version, cash);
        else
            return service.createWxPayOrderType(sign, id, requestTime, unit_type, system_version, app_version, type, cash);

    }

    /**
     * In both branches the channel is appended as the final argument after cash.
     */
    public rx.Observable<Result<WXPayInfo>> getWxPayInfoByChannel(String sign, int id, String requestTime, String unit_type, String system_version, String app_version, String type, String cash, String channel) {
        // A null or empty type selects the call without a type; both carry cash.
        if (TextUtils.isEmpty(type))
            return service.createWxPayOrderCashChannel(sign, id, requestTime, unit_type, system_version, app_version, cash, channel);
        else
            return service.createWxPayOrderChannel(sign, id, requestTime, unit_type, system_version, app_version, type, cash, channel);

    }

    public rx.Observable<Result<WXPayInfo>> getDefaultWxPayInfo() {
        // The only payment wrapper that sends no sign, time or order details.
        return service.getWxPayTestInfo();
    }

    public rx.Observable<Result<Void>> forwardVideo(String sign, String requestTime, String vId) {
        return service.forwardVideo(sign, requestTime, vId);
    }

    public rx.Observable<Result<Void>> removeVideo(String sign, HashMap<String,String> params) {
        // Reads only the "requestTime" and "vId" keys from the map.
        return service.deleteVideo(sign, params.get("requestTime"),params.get("vId"));
    }

    public rx.Observable<Result<List<TiktokBean>>> getTiktokList(String sign, String requestTime, int page, int pageSize) {
        return service.listFollowedVideos(sign, requestTime, page, pageSize);
    }

    public rx.Observable<Result<TiktokBean>> getTiktokDetail(String sign, String requestTime, String vId) {
        // The video id is sent to recheckTiktokVideo and yields one TiktokBean.
        return service.recheckTiktokVideo(sign, requestTime, vId);
    }

    public rx.Observable<Result<List<UserWorkListBean>>> getUserWorkList(String sign, String requestTime, int page, int pageSize) {
        // Int page and page size go to listFollowedVideosV3, returning work beans instead of
        // tiktok beans.
        return service.listFollowedVideosV3(sign, requestTime, page, pageSize);
    }

    public rx.Observable<Result<UserWorkListBean>> getUserWorkInfo(String sign, String requestTime, String vId) {
        return service.recheckVideo(sign, requestTime, vId);
    }

    public rx.Observable<Result<UserWorkListBean>> getUserWorkById(String sign, String requestTime, String vid) {
        return service.getVideoDetail(sign, requestTime, vid);
    }

    public rx.Observable<Result<UserWorkListBean>> getUserWorkDetail(String sign, HashMap<String,String> params) {
        // Uses the same five map keys as praise below but reaches praiseWork rather than
        // submitPraise.
        return service.praiseWork(sign, params.get("requestTime"), params.get("uid"), params.get("type"), params.get("vId"),
                params.get("memberId"));
    }

    public rx.Observable<Result<UserWorkListBean>> praise(String sign, HashMap<String,String> params) {
        return service.submitPraise(sign, params.get("requestTime"), params.get("uid"), params.get("type"), params.get("vId"),
                params.get("memberId"));
    }

    public rx.Observable<Result<Void>> publishVideo(String sign, String requestTime, String contents, String videoUrl, String tags, String time) {
        // Each field becomes its own plain-text body so the service can send them as multipart
        // parts.
        return service.uploadVideoNoSize(toRequestBody(sign), toRequestBody(requestTime), toRequestBody(contents), toRequestBody(videoUrl),toRequestBody(tags), toRequestBody(time));
    }

    public rx.Observable<Result<Void>> publishVideoWithSize(String sign, String requestTime, String contents, String videoUrl, String tags, String time, String width, String height) {
        // Same as publishVideo with width and height appended, each wrapped the same way.
        return service.uploadVideo(
                toRequestBody(sign),
                toRequestBody(requestTime),
                toRequestBody(contents),
                toRequestBody(videoUrl),
                toRequestBody(tags),
                toRequestBody(time),
                toRequestBody(width),
                toRequestBody(height));
    }

    private RequestBody toRequestBody(String textString) {
        // With no charset on the media type, OkHttp encodes the string as UTF-8.
        return RequestBody.create(textString, MediaType.parse("text/plain"));
    }

    public rx.Observable<Result<Void>> postNonceAction(String sign, String type, String nonceStr, String requestTime) {
        // Argument order is sign, type, nonce, then time; postNonceActionOther below keeps the
        // same order.
        return service.shareVip(sign, type,nonceStr,requestTime);
    }

    public rx.Observable<Result<Void>> postNonceActionOther(String sign, String type, String nonceStr, String requestTime) {
        return service.activateAdVip(sign, type,nonceStr,requestTime);
    }

    public rx.Observable<Result<GoodsResult>> getGoodsResult(String sign, String requestTime, Map<String,String> params) {
        return service.fetchGoodsList(sign,requestTime,params);
    }

    public Call<ResponseBody> fetchUrl(String url) {
        // Returns a raw Retrofit Call rather than an Observable, so the caller must execute or
        // enqueue it, and a Call can run only once.
        return service.fetchByUrl(url);
    }

    public rx.Observable<Result<String>> getCommentStatus(String sign, String requestTime, String comment_id) {
        // Sends the comment id to likeComment; the reply body is a string.
        return service.likeComment(sign,requestTime,comment_id);
    }

    public rx.Observable<Result<Void>> deleteComment(String sign, String requestTime, String comment_id) {
        return service.deleteComment(sign, requestTime, comment_id);
    }

    public rx.Observable<Result<CommentBean>> postComment(String sign, String requestTime, String videoId, String content) {
        return service.addComment(sign, requestTime, videoId, content);
    }

    public rx.Observable<Result<QNTokenBean>> getQNToken(String sign, String requestTime) {
        // Fetches a token for the storage service through getStorageToken.
        return service.getStorageToken(sign,requestTime);
    }

    public rx.Observable<Result<Void>> updateProfile(String sign, String requestTime, String name, String comment, String gender,
                                            String interest, String age, String province, String city) {
        // Seven profile fields are passed positionally, from name through to city.
        return service.updateUserProfile(sign,requestTime,name,comment,gender,interest,age,province,city);
    }

    public rx.Observable<Result<List<SearhRecommendModel>>> getSearchRecommend(String sign, String requestTime) {
        return service.getSearchRecommend(sign,requestTime);
    }

    public rx.Observable<Result<SearchResultModel>> searchResults(String sign, String requestTime, String limit, String offset,
                                                         String query, String type) {
        // Limit comes before offset, then the query text and type.
        return service.searchVideos(sign,requestTime,limit,offset,query,type);
    }

    public rx.Observable<Result<List<ShareConfigBean>>> getShareConfig(String sign, String requestTime) {
        return service.getShareConfig(sign, requestTime);
    }

    public rx.Observable<Result<TaskCenterBannerBean>> getTaskCenterBanner(String sign, String requestTime, String type) {
        return service.getTaskBanner(sign, requestTime, type);
    }

    public rx.Observable<Result<ReportListBean>> getReportList(String sign, String requestTime, String type, String page) {
        return service.listReports(sign, requestTime, type, page);
    }

    public rx.Observable<Result<User>> bindPhone(String sign, String requestTime, String openId, String phone,String code) {
        // Sends the third-party open id together with the phone and code.
        return service.bindPhone(sign,requestTime,openId,phone,code);
    }

    public rx.Observable<Result<User>> updateUserProfile(String sign, String requestTime, String type, UserModel userModel) {
        // Reads uid, name, gender and iconurl from the model, so a null model throws before any
        // request is built.
        return service.bindRelationAccount(sign,requestTime,type,userModel.uid, userModel.name,
                userModel.gender,
                userModel.iconurl);
    }

    public rx.Observable<Result<Void>> logout(String sign, String requestTime) {
        return service.logout(sign,requestTime);
    }

    public rx.Observable<Result<Void>> submitComment(String sign, String requestTime, String comTitle, String comContents, String oId) {
        // Title, contents and target id go to submitComplaint; the next method adds a type.
        return service.submitComplaint(sign,requestTime,comTitle, comContents,oId);
    }
    public rx.Observable<Result<Void>> submitCommentWithType(String sign, String requestTime, String comTitle, String comContents, String oId,String type) {
        return service.submitComplaintWithType(sign,requestTime,comTitle, comContents,oId,type);
    }

    public rx.Observable<Result<Void>> updateComment(String sign, String requestTime, String videoId, String content) {
        // Video id and content are sent to submitVideoFeedback.
        return service.submitVideoFeedback(sign,requestTime,videoId,content);
    }

    public rx.Observable<Result<String>> getServerString(String sign, String requestTime) {
        // Calls the service's closeAccount and yields its string body.
        return service.closeAccount(sign,requestTime);
    }

    public rx.Observable<Result<Void>> registerPush(String sign, String requestTime, String pushInfo, int deviceType) {
        // The push info string and an int device type are sent together.
        return service.pushDeviceInfo(sign,requestTime,pushInfo,deviceType);
    }

    public rx.Observable<Result<Void>> submitFeedback(String sign, String requestTime, String content, String phone) {
        return service.submitReport(sign,requestTime,content,phone);
    }

    public rx.Observable<Result<Void>> submitFeedbackWithPic(String sign, String requestTime, String content, String phone,String picUrl,String unit_type
            ,String system_version,String app_version) {
        // Adds a picture reference and device details to the plain feedback fields.
        return service.submitStoreReport(sign,requestTime,content,phone,picUrl,unit_type,system_version,app_version);
    }

    public rx.Observable<Result<UserAvatar>> uploadAvatar(String sign, String requestTime, File avatarFile) {
        // Builds the multipart body here instead of in the service, so the file name and the form
        // field names are fixed in this method.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The file's bytes are read when the request is written, not now, so the file must still
        // exist when the Observable is subscribed.
        RequestBody fileBody = RequestBody.create(avatarFile, MediaType.parse("image/*"));
        builder.addFormDataPart("file", avatarFile.getName(),fileBody);
        // Sign and time travel as plain form fields after the file part.
        builder.addFormDataPart("sign", sign);
        builder.addFormDataPart("requestTime", requestTime);
        // Without FORM the builder would default to multipart/mixed, which form endpoints do not
        // parse as form fields.
        builder.setType(MultipartBody.FORM);

        return service.uploadAvatar(builder.build());
    }

    public rx.Observable<Result<PayOrderResult>> submitAltPayOrder(String sign, String requestTime, Map<String, String> params) {
        return service.submitAlipayOrder(sign,requestTime,params);
    }

    public rx.Observable<Result<AliPayInfo>> getAliPayInfo(String sign, int id, String requestTime, String unit_type, String system_version, String app_version, String type, String cash) {
        // A null or empty type picks requestAlipayPayment, which omits type; otherwise type is
        // sent before cash.
        if (TextUtils.isEmpty(type))
            return service.requestAlipayPayment(sign, id, requestTime, unit_type, system_version, app_version, cash);
        else{
            return service.requestAlipayInfo(sign, id, requestTime, unit_type, system_version, app_version, type, cash);
        }

    }
    public rx.Observable<Result<AliPayInfo>> getAliPayInfoByChannel(String sign, int id, String requestTime, String unit_type, String system_version, String app_version, String type, String cash, String channel) {
        // Same choice as getAliPayInfo, with the channel appended last in both branches.
        if (TextUtils.isEmpty(type))
            return service.requestAlipayChannelCash(sign, id, requestTime, unit_type, system_version, app_version, cash,channel);
        else{
            return service.requestAlipayInfoChannel(sign, id, requestTime, unit_type, system_version, app_version, type, cash,channel);
        }

    }

    public rx.Observable<Result<List<CommentBean>>> getComments(String sign, String requestTime, String videoId, int page, int pageSize) {
        // Int page and page size fetch the comments of one video.
        return service.getCommentDetail(sign,requestTime,videoId,page,pageSize);
    }

    public rx.Observable<Result<OrderBean>> createOrder(String sign,  String requestTime, String goodsid, String goods_num, String rec_uname, String rec_phone, String rec_address) {
        // Recipient name, phone and address follow goods id and count, with no note or orderId.
        return service.createOrderWithDelivery(sign,requestTime,goodsid,goods_num,rec_uname,rec_phone,rec_address);
    }
}
