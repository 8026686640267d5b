/*
 * Loader that fails every request: each load method immediately reports the stored Code's code and
 * desc to the callback when one is given, then returns false. It holds no state besides that Code,
 * so release has nothing to clear.
 */
package com.quaritor.ads.adapter;

import android.view.ViewGroup;

import com.quaritor.ads.AdsLoader;
import com.quaritor.ads.Code;
import com.quaritor.ads.callback.DataCallback;

import java.util.Map;

public class FailingAdLoader implements AdsLoader<Object> {

    /**
     * Dereferenced by every load method that receives a callback, so it must be non-null whenever
     * a callback is passed.
     */
    private Code code;

    public FailingAdLoader(Code code) {
        this.code = code;
    }

    @Override
    public boolean loadBanner(ViewGroup container, String adUnitId, String sceneId, long timeoutInMillis, int containerWidth, int containerHeight, Map<String, Object> localExtra, DataCallback<Object> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onFail(code.code, code.desc);
        }

        // false is returned even after the callback has been told of the failure, so callers learn
        // of it both ways.
        return false;
    }

    @Override
    public boolean loadNativeAd(String adUnitId, String sceneId, long timeoutInMillis, float width, float height, Map<String, Object> localExtra, DataCallback<Object> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onFail(code.code, code.desc);
        }

        return false;
    }

    @Override
    public boolean loadAdWithTimeout(String adUnitId, String sceneId, long timeoutInMillis, Map<String, Object> localExtra, DataCallback<Object> callback) {
        if (callback != null) {
            callback.onFail(code.code, code.desc);
        }

        return false;
    }

    @Override
    public boolean loadSplashAd(String adUnitId, String sceneId, float timeout, Map<String, Object> localExtra, DataCallback<Object> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onFail(code.code, code.desc);
        }

        return false;
    }

    @Override
    public boolean preloadAd(String adUnitId, String sceneId, Map<String, Object> localExtra, DataCallback<Object> callback) {
        if (callback != null) {
            callback.onFail(code.code, code.desc);
        }

        return false;
    }

    @Override
    public void release() {

    }
}
