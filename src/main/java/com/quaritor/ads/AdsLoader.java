/*
 * Contract for one ad loader, which AdsManager caches per ad type and per activity. The int
 * constants are the type keys that the manager passes to getLoader and LoaderFactory. Each load
 * method returns a boolean and reports its outcome through a DataCallback typed by Result. release
 * is called when the owning activity is destroyed.
 */
package com.quaritor.ads;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quaritor.ads.callback.DataCallback;

import java.util.Map;

public interface AdsLoader<Result> {
    int TYPE_REWARD_VIDEO = 1;
    int TYPE_NATIVE = 2;
    int TYPE_INTERSTITIAL = 3;
    int TYPE_SPLASH = 4;
    int TYPE_BANNER = 5;
    int TYPE_UNKNOWN = -1;

    boolean loadBanner(ViewGroup container, @NonNull String unitId, @NonNull String scenario, long timeoutMs,
                       int width, int height, Map<String, Object> variables, DataCallback<Result> callback);

    boolean loadNativeAd(@NonNull String unitId, @NonNull String scenario, long timeoutMs,
                         float width, float height, Map<String, Object> variables, DataCallback<Result> callback);

    boolean loadAdWithTimeout(@NonNull String unitId, @NonNull String scenario, long timeoutMs,
                              Map<String, Object> variables, DataCallback<Result> callback);

    /**
     * supportTime is a float, while the other loads take a long timeoutMs; AdsManager.loadSplash
     * widens its long timeout into this parameter.
     */
    boolean loadSplashAd(@NonNull String unitId, @NonNull String scenario, float supportTime,
                         Map<String, Object> variables, DataCallback<Result> callback);

    boolean preloadAd(String unitId, String scenario, Map<String, Object> variables, DataCallback<Result> callback);

    /**
     * 释放资源
     */
    void release();
}
