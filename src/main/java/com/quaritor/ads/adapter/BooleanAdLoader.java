/*
 * Loader for ad types whose result is only a Boolean: load and preload both build an adapter
 * through createAd and hand it to the subclass's loadAd, differing only in the preload flag and
 * the timeout passed. Native and splash requests fail at once with ERROR_NOT_SUPPORT_OPERATOR and
 * a fixed message. Every entry point overridden here returns true, including the unsupported ones.
 */
package com.quaritor.ads.adapter;

import android.content.Context;

import com.quaritor.ads.Code;
import com.quaritor.ads.adapter2.AdAdapter;
import com.quaritor.ads.callback.DataCallback;

import java.util.Map;

abstract class BooleanAdLoader<Ads extends AdAdapter> extends AbstractAdLoader<Ads, Boolean> {

    public BooleanAdLoader(Context context) {
        super(context);
    }

    @Override
    void bindAd(Ads ad) {
    }

    abstract void loadAd(boolean preload, Ads ad, long timeout, DataCallback callback);

    abstract void showAd(Ads ad, DataCallback callback);

    @Override
    public boolean loadAdWithTimeout(String adUnitId, String sceneId, long timeoutInMillis, Map<String, Object> localExtra, DataCallback<Boolean> callback) {

        // The timeout is passed to loadAd unchanged.
        loadAd(false, createAd(adUnitId, sceneId, localExtra), timeoutInMillis, callback);
        return true;
    }

    @Override
    public boolean loadNativeAd(String adUnitId, String sceneId, long timeoutInMillis, float width, float height, Map<String, Object> localExtra, DataCallback<Boolean> dataCallback) {
        if (dataCallback != null) {
            // The failure is delivered synchronously, before this method returns true.
            dataCallback.onFail(Code.ERROR_NOT_SUPPORT_OPERATOR.code, "视频类型不支持加载图文广告");
        }

        return true;
    }

    @Override
    public boolean loadSplashAd(String adUnitId, String sceneId, float timeout, Map<String, Object> localExtra, DataCallback<Boolean> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onFail(Code.ERROR_NOT_SUPPORT_OPERATOR.code, "视频类型不支持加载开屏广告");
        }
        return true;
    }

    @Override
    public boolean preloadAd(String adUnitId, String sceneId, Map<String, Object> localExtra, DataCallback<Boolean> callback) {

        // NO_TIMEOUT makes createTimeoutTask return null, so a preload has no countdown.
        loadAd(true, createAd(adUnitId, sceneId, localExtra), NO_TIMEOUT, callback);
        return true;
    }

}
