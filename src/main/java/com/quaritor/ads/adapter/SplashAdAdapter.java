/*
 * Loads full-screen splash ads and hands the loaded wrapper back as an AdDisplayWithCallback;
 * native, video and preload requests are refused with ERROR_NOT_SUPPORT_OPERATOR. loadSplashAd
 * builds the wrapper directly and attaches an anonymous SplashAdListener subclass. Each of its
 * overrides runs the parent's handling and then reports to the callback. The method then sets
 * screen-size extras and starts the load.
 */
package com.quaritor.ads.adapter;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.AdError;
import com.quaritor.ads.AdsLoader;
import com.quaritor.ads.AdsResult;
import com.quaritor.ads.Code;
import com.quaritor.ads.adapter2.SplashAdapter;
import com.quaritor.ads.callback.DataCallback;
import com.quaritor.ads.view.AdDisplayWithCallback;
import com.xyz.ocelot.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class SplashAdAdapter extends AbstractAdLoader<SplashAdapter, AdDisplayWithCallback> implements AdsLoader<AdDisplayWithCallback> {
    public SplashAdAdapter(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public boolean loadNativeAd(String adUnitId, String sceneId, long timeout, float width, float height,
                                Map<String, Object> serverExt, DataCallback<AdDisplayWithCallback> callback) {
        // Non-splash requests fail the callback, when one is given, with
        // ERROR_NOT_SUPPORT_OPERATOR, and still return true.
        if (callback != null)
            callback.onFail(Code.ERROR_NOT_SUPPORT_OPERATOR.code, "开屏类型不支持加载图文广告");
        return true;
    }

    @Override
    public boolean loadAdWithTimeout(String adUnitId, String sceneId, long timeout, Map<String, Object> serverExt,
                                        DataCallback<AdDisplayWithCallback> callback) {
        if (callback != null)
            callback.onFail(Code.ERROR_NOT_SUPPORT_OPERATOR.code, "开屏类型不支持展示视频广告");
        return true;
    }

    @Override
    public boolean loadSplashAd(String adUnitId, String sceneId, float timeout, Map<String, Object> serverExt,
                                DataCallback<AdDisplayWithCallback> callback) {
        // The float timeout is cast to int, which drops the fraction: 3.7 becomes 3.
        SplashAdapter splashWrapper = new SplashAdapter(context, adUnitId, sceneId, null, (int)timeout, null, serverExt);
        splashWrapper.setAdSourceStatusListener(new AdSourceListener(tag, splashWrapper));
        // Each override calls super first, so the base listener's handling runs before the
        // callback is told.
        splashWrapper.setAdListener(new SplashAdListener(tag) {
            @Override
            public void load() {
                super.load();
                Log.i(SplashAdAdapter.this.tag, "start loadOnly: " + adUnitId);
            }

            @Override
            public void onAdLoaded(boolean isTimeout) {
                super.onAdLoaded(isTimeout);
                splashWrapper.setCode("0");
                // A load flagged as timed out still marks the wrapper code as 0, but it fails the
                // callback with ERROR_ADS_TIME_OUT instead of handing out the ad.
                if (isTimeout) {
                    SplashAdAdapter.this.notifyFail(callback, Code.ERROR_ADS_TIME_OUT.code, Code.ERROR_ADS_TIME_OUT.desc);
                } else {
                    SplashAdAdapter.this.notifySuccess(callback, new AdsResult<>(true, splashWrapper));
                }
            }

            @Override
            public void onAdLoadTimeout() {
                super.onAdLoadTimeout();
                SplashAdAdapter.this.notifyFail(callback, Code.ERROR_ADS_TIME_OUT.code, Code.ERROR_ADS_TIME_OUT.desc);
            }

            @Override
            public void onNoAdError(AdError adError) {
                super.onNoAdError(adError);
                // Here the callback is told before the error code is stored on the wrapper.
                SplashAdAdapter.this.notifyFail(callback, adError.getCode(), adError.getDesc());
                splashWrapper.setCode(adError.getCode());
            }
        });
        // The size extras always use the full screen width and height.
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("key_width", ScreenUtils.getScreenWidth(context));
        localExtra.put("key_height", ScreenUtils.getScreenHeight(context));
        splashWrapper.setLocalExtra(localExtra);
        splashWrapper.loadAd();
        // Returns true once the load has started; success or failure comes through the callback.
        return true;
    }

    @Override
    public boolean preloadAd(String adUnitId, String sceneId, Map<String, Object> serverExt,
                             DataCallback<AdDisplayWithCallback> callback) {
        if (callback != null) {
            callback.onFail(Code.ERROR_NOT_SUPPORT_OPERATOR.code, "开屏类型不支持加载视频广告");
        }
        return true;
    }

    @Override
    void bindAd(SplashAdapter atSplashAdWrapper) {
        // Releases the wrapper by calling onDestroy; a null wrapper is ignored.
        if (atSplashAdWrapper == null) return;
        atSplashAdWrapper.onDestroy();
    }

    @Override
    SplashAdapter instantiateAd(Context context, String adUnitId, String sceneId, Map<String, Object> serverExt) {
        // Returns null; splash wrappers are built directly in loadSplashAd.
        return null;
    }
}
