package com.quaritor.ads;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quaritor.ads.callback.ActionCallback;
import com.quaritor.ads.callback.DataCallback;
import com.quaritor.ads.view.AdDisplay;
import com.quaritor.ads.view.AdDisplayWithCallback;
import com.quaritor.ads.view.FullAdDisplay;

import java.util.Map;

/**
 * Ad entry points tied to an Activity. In AdsManager, loaders are cached per Activity and type and
 * released when that Activity is destroyed. Until initSdk reports success, every call goes to a
 * loader built with ERROR_ADS_NOT_INIT_SUCCESS. The NoTimeout variants and loadNativeAd pass -1 as
 * the timeout.
 */
public interface AdsFacade {

    /**
     * 加载激励视频广告
     *
     * @param activity  上下文
     * @param unitId    广告单元ID
     * @param scenario  业务场景
     * @param ext       外部变量
     * @param timeoutMs 加载超时毫秒数
     * @param callback  结果回调
     */
    boolean loadRewardVideo(Activity activity,
                            @NonNull String unitId, @NonNull String scenario, long timeoutMs,
                            Map<String, Object> ext, DataCallback<Boolean> callback);

    /**
     * 预加载插屏广告
     *
     * @param activity 上下文
     * @param unitId   广告单元ID
     * @param scenario 业务场景
     * @param ext      外部变量
     * @param callback 回调
     */
    boolean preloadInterstitial(Activity activity,
                                @NonNull String unitId, String scenario,
                                Map<String, Object> ext, DataCallback<Void> callback);

    /**
     * 初始化广告
     *
     * @param context  application的上下文
     * @param appId    app id
     * @param appKey   app key
     * @param isDebug  是否为debug模式
     * @param logOn    是否开启网络日志
     * @param callback 初始化结果回调
     */
    void initSdk(@NonNull Application context,
                 @NonNull String appId, @NonNull String appKey,
                 boolean isDebug, boolean logOn, ActionCallback callback);


    /**
     * 加载原生广告
     *
     * @param activity    上下文
     * @param unitId      广告单元ID
     * @param scenario    业务场景
     * @param width       期望的广告图像宽度
     * @param height      期望的广告图像高度
     * @param variables   外部变量
     * @param dataCallback 回调
     */
    boolean loadNativeAd(Activity activity,
                         @NonNull String unitId, @NonNull String scenario,
                         float width, float height, Map<String, Object> variables,
                         DataCallback<FullAdDisplay> dataCallback);

    /**
     * 加载插屏广告
     *
     * @param activity  上下文
     * @param unitId    广告单元ID
     * @param scenario  业务场景
     * @param ext       外部变量
     * @param timeoutMs 加载超时毫秒数
     * @param callback  回调
     */
    boolean loadInterstitial(Activity activity,
                             @NonNull String unitId, @NonNull String scenario, long timeoutMs,
                             Map<String, Object> ext, DataCallback<Boolean> callback);

    /**
     * AdsManager runs this in initSdk before the ATSDK call, and on every Observer update.
     */
    void ensureContext();

    /**
     * 加载插屏广告
     *
     * @param activity 上下文
     * @param unitId   广告单元ID
     * @param scenario 业务场景
     * @param ext      外部变量
     * @param callback 回调
     */
    boolean loadInterstitialNoTimeout(Activity activity,
                                      @NonNull String unitId, @NonNull String scenario,
                                      Map<String, Object> ext, DataCallback<Boolean> callback);

    /**
     * 加载激励视频广告
     *
     * @param activity 上下文
     * @param unitId   广告单元ID
     * @param scenario 业务场景
     * @param ext      外部变量
     * @param callback 回调
     */
    boolean loadRewardVideoNoTimeout(Activity activity,
                                     @NonNull String unitId, @NonNull String scenario,
                                     Map<String, Object> ext, DataCallback<Boolean> callback);

    /**
     * 加载原生广告
     *
     * @param activity  上下文
     * @param unitId    广告单元ID
     * @param scenario  业务场景
     * @param timeoutMs 加载超时
     * @param width     期望的广告图像宽度
     * @param height    期望的广告图像高度
     * @param variables 外部变量
     * @param callback  回调
     */
    boolean loadNativeAdWithTimeout(Activity activity,
                                    @NonNull String unitId, @NonNull String scenario,
                                    long timeoutMs, float width, float height,
                                    Map<String, Object> variables,
                                    DataCallback<FullAdDisplay> callback);

    /**
     * 预载激励视频广告
     *
     * @param activity 上下文
     * @param unitId   广告单元ID
     * @param scenario 业务场景
     * @param ext      外部变量
     * @param callback 回调
     */
    boolean preloadRewardVideo(Activity activity,
                               @NonNull String unitId, String scenario,
                               Map<String, Object> ext, DataCallback<Void> callback);

    /**
     * 加载banner广告
     *
     * @param container 容器
     * @param activity  上下文
     * @param unitId    广告单元ID
     * @param scenario  业务场景
     * @param timeoutMs 加载超时毫秒数
     * @param width     期望的广告图像宽度
     * @param height    期望的广告图像高度
     * @param ext       外部变量
     * @param callback  回调
     */
    boolean loadBanner(Activity activity, ViewGroup container,
                       @NonNull String unitId, @NonNull String scenario, long timeoutMs,
                       int width, int height,
                       Map<String, Object> ext,
                       DataCallback<AdDisplay> callback);


    /**
     * Unlike the other loads, timeoutMs comes before unitId here. AdsManager passes it to
     * loadSplashAd's float supportTime, so the long widens to float. Whole milliseconds stay exact
     * up to 16,777,216 (2^24).
     */
    boolean loadSplash(Activity activity, long timeoutMs,
                       @NonNull String unitId, @NonNull String scenario,
                       Map<String, Object> ext, DataCallback<AdDisplayWithCallback> callback);
}
