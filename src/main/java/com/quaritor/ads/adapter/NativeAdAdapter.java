/*
 * Loads native ads and hands the loaded wrapper to the caller as a FullAdDisplay; the other load
 * kinds are refused at once. loadNativeAd builds its own wrapper, attaches a source-status
 * listener and a NativeAdListener, adds size extras when both dimensions are positive, and starts
 * the request. In load(), the listener arms a timeout for every request. On the result, the
 * listener delivers the wrapper, destroys it if the timeout already fired, or reports the error.
 */
package com.quaritor.ads.adapter;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.quaritor.ads.AdsResult;
import com.quaritor.ads.Code;
import com.quaritor.ads.callback.DataCallback;
import com.quaritor.ads.view.AdLoadState;
import com.quaritor.ads.view.FullAdDisplay;

import java.util.HashMap;
import java.util.Map;

class NativeAdAdapter extends AbstractAdLoader<com.quaritor.ads.adapter2.NativeAdAdapter, FullAdDisplay> {
    public NativeAdAdapter(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public boolean loadNativeAd(String adUnitId, String sceneId, long timeout, float width, float height,
                                Map<String, Object> serverExt, DataCallback<FullAdDisplay> callback) {
        Log.i(tag, "loadFeedAd: " + adUnitId + ", " + timeout + "," + width + ", " + height);
        com.quaritor.ads.adapter2.NativeAdAdapter nativeWrapper = new com.quaritor.ads.adapter2.NativeAdAdapter(context, tag, adUnitId, sceneId,
                width, height, serverExt);
        nativeWrapper.setAdSourceStatusListener(new AdSourceListener(tag, nativeWrapper));
        nativeWrapper.setAdListener(new NativeAdListener(nativeWrapper, timeout, width, height, callback));
        // Extras are set only for a positive size. For example, width 320 with height 0 sends the
        // request without any size extras.
        if (width > 0 && height > 0) {
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("key_width", width);
            localExtra.put("key_height", height);
            localExtra.put("tt_image_height", 0);
            localExtra.put("gdtad_height", -2);
            nativeWrapper.setLocalExtra(localExtra);
        }
        Log.i(tag, "start loadOnly: " + adUnitId);
        nativeWrapper.makeAdRequest();
        // The method returns true as soon as the request is made; whether the ad loads is reported
        // through the callback.
        return true;
    }

    @Override
    public boolean loadAdWithTimeout(String adUnitId, String sceneId, long timeout, Map<String, Object> serverExt, DataCallback<FullAdDisplay> callback) {
        // Video requests are not supported here and fail the callback, when one is given, with
        // ERROR_NOT_SUPPORT_OPERATOR. The method still returns true, as do the splash and preload
        // methods below.
        if (callback != null) {
            callback.onFail(Code.ERROR_NOT_SUPPORT_OPERATOR.code, "图文类型不支持展示视频广告");
        }
        return true;
    }

    @Override
    public boolean loadSplashAd(String adUnitId, String sceneId, float timeout, Map<String, Object> serverExt, DataCallback<FullAdDisplay> callback) {
        if (callback != null)
            callback.onFail(Code.ERROR_NOT_SUPPORT_OPERATOR.code, "图文类型不支持加载开屏广告");
        return true;
    }

    @Override
    public boolean preloadAd(String adUnitId, String sceneId, Map<String, Object> serverExt, DataCallback<FullAdDisplay> callback) {
        if (callback != null) {
            callback.onFail(Code.ERROR_NOT_SUPPORT_OPERATOR.code, "图文类型不支持加载视频广告");
        }
        return true;
    }

    @Override
    void bindAd(com.quaritor.ads.adapter2.NativeAdAdapter atNativeWrapper) {
        // Releases the wrapper by calling onDestroy; a null wrapper is ignored.
        if (atNativeWrapper == null) return;
        atNativeWrapper.onDestroy();
    }

    @Override
    com.quaritor.ads.adapter2.NativeAdAdapter instantiateAd(Context applicationContext, String adUnitId, String sceneId, Map<String, Object> serverExt) {
        // Returns null; native wrappers are built directly in loadNativeAd.
        return null;
    }

    /**
     * Tracks one request. The callback and timer live until a load result or a timeout, and
     * timedOut records whether the timeout fired first.
     */
    private class NativeAdListener implements ATNativeNetworkListener, AdLoadState {
        private com.quaritor.ads.adapter2.NativeAdAdapter wrapper;
        private boolean timedOut = false;
        private TimeoutTask loadTask;
        private long timeoutMillis;
        private long startTime;
        private float adWidth;
        private float adHeight;
        private DataCallback<FullAdDisplay> callback;

        public NativeAdListener(com.quaritor.ads.adapter2.NativeAdAdapter atNativeWrapper, long timeout, float adWidth, float adHeight, DataCallback<FullAdDisplay> callback) {
            this.wrapper = atNativeWrapper;
            this.timeoutMillis = timeout;
            this.adWidth = adWidth;
            this.adHeight = adHeight;
            this.callback = callback;
        }

        /**
         * After a timeout, the wrapper reference is kept so that a late load result can still log
         * and destroy the ad. Any other end clears the wrapper and cancels the timer. Both paths
         * drop the callback.
         */
        private void cleanup(boolean fromTimeout) {
            if (!fromTimeout) {
                wrapper = null;
                cancelTimeout(loadTask);
            }
            loadTask = null;
            callback = null;
        }

        @Override
        public void load() {
            startTime = System.currentTimeMillis();
            Log.i(tag, "start load: " + wrapper.getAdUnitId());
            // Unlike the video adapters, every native load gets a timer, because this listener has
            // no load-only mode.
            loadTask = createTimeoutTask(wrapper.getAdUnitId(), timeoutMillis, callback, this);
        }

        // Called when the load request times out
        @Override
        public boolean isReady() {
            // Marks the request as timed out, so a late onNativeAdLoaded destroys the ad instead
            // of delivering it.
            timedOut = true;
            Log.e(tag, "onAdRequestTimeout: to = " + elapsedTime(startTime) + ", lt = " + elapsedTime(startTime) + ", pi = " + wrapper.getAdUnitId());
            cleanup(true);
            return false;
        }

        @Override
        public void onNativeAdLoadFail(AdError adError) {
            Log.e(tag, "onNativeAdLoadFail: to = " + timeoutMillis + ", lt = " + elapsedTime(startTime) + ", ito = " + timedOut + ", " + wrapper.getAdUnitId() + ", error = " + adError);
            // The error code is recorded on the wrapper first, then the callback fails with the
            // SDK's code and full error text.
            wrapper.setCode(adError.getCode());
            notifyFail(callback, adError.getCode(), adError.getFullErrorInfo());
            cleanup(false);
        }

        @Override
        public void onNativeAdLoaded() {
            Log.i(tag, "onNativeAdLoaded: to = " + timeoutMillis + ", lt = " + elapsedTime(startTime) + ", ito = " + timedOut + ", " + wrapper.getAdUnitId());
            wrapper.setCode("0");
            // Once the timeout has fired, the loaded ad is destroyed instead of delivered. The
            // cleanup that follows cancels the timer in both branches, since this method does not
            // cancel it earlier.
            if (!timedOut) {
                notifySuccess(callback, new AdsResult<>(true, wrapper));
            } else {
                wrapper.onDestroy();
            }
            cleanup(false);
        }
    }
}
