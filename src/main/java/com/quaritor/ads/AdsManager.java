/*
 * Routes each ad request from the app to a loader for one ad type and one activity, and owns the
 * ad SDK start-up. Callers first run initSdk, which starts the SDK and sets a shared initialized
 * flag from the SDK's listener. Until that flag is true, every load and preload goes to one
 * FailingAdLoader built with ERROR_ADS_NOT_INIT_SUCCESS. After that, getLoader builds loaders
 * through LoaderFactory and caches them in a static map, and the lifecycle callbacks release them
 * when their activity is destroyed.
 */
package com.quaritor.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKInitListener;
import com.anythink.core.api.DeviceInfoCallback;
import com.quaritor.ads.adapter.FailingAdLoader;
import com.quaritor.ads.adapter.LoaderFactory;
import com.quaritor.ads.annotation.AdsType;
import com.quaritor.ads.callback.ActionCallback;
import com.quaritor.ads.callback.DataCallback;
import com.quaritor.ads.view.AdDisplay;
import com.quaritor.ads.view.AdDisplayWithCallback;
import com.quaritor.ads.view.FullAdDisplay;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdsManager implements AdsFacade, Observer {
    /**
     * 广告页面类型
     */
    public static final String PAGE_TYPE = "page_type";
    public static final String GAME_TYPE = "game_type";

    /**
     * One instance serves every caller before initialization succeeds; getLoader returns it
     * directly and never puts it in loaderCache.
     */
    private static final AdsLoader DEFAULT_LOADER = new FailingAdLoader(Code.ERROR_ADS_NOT_INIT_SUCCESS);
    // 缓存加载器，key第一级type，第二级context
    private static final Map<Integer, Map<Context, AdsLoader>> loaderCache = new HashMap<>();
    /**
     * Static, so it is shared by every caller. It is set true only in the SDK success listener and
     * reset to false on failure; getLoader and initSdk read it.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    // 应用上下文
    private Application application;

    /**
     * Registered on the application in initSdk. Only the destroy hook does any work: it releases
     * and removes every loader cached for that activity, so the cache no longer holds a reference
     * to it.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            releaseLoaders(activity);
        }
    };

    /**
     * Returns the cached loader for this type and activity, creating the per-type map and the
     * loader on first use. For example, the first loadBanner on activity A stores a new loader
     * under type 5 and A; later calls on A get that same object, while activity B gets its own. A
     * FailingAdLoader from the factory is returned but not stored, so the next call asks the
     * factory again.
     */
    private AdsLoader getLoader(Activity activity, @AdsType int type) {
        if (!initialized.get()) {
            return DEFAULT_LOADER;
        }
        Map<Context, AdsLoader> loaders = loaderCache.get(type);
        if (loaders == null) {
            loaders = new HashMap<>();
            loaderCache.put(type, loaders);
        }
        // The Activity object itself is the key, so each activity instance has its own loader for
        // each type.
        AdsLoader loader = loaders.get(activity);
        if (loader == null) {
            AdsLoader created = LoaderFactory.create(activity, type);
            if (!(created instanceof FailingAdLoader)) {
                loaders.put(activity, created);
            }
            return created;
        }
        return loader;
    }

    /**
     * Uses the holder idiom: INSTANCE is created when InstanceHolder is first used, on the first
     * getInstance call, and class initialization runs that creation once.
     */
    public static AdsFacade getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Removes the activity from the map of every ad type and calls release on each loader found.
     * Types with no loader for it are skipped, and a null activity does nothing.
     */
    private void releaseLoaders(Activity activity) {
        if (activity == null) {
            return;
        }
        for (Map<Context, AdsLoader> loaders : loaderCache.values()) {
            AdsLoader loader = loaders.remove(activity);
            if (loader == null) {
                continue;
            }
            loader.release();
        }
    }

    /**
     * The raw AdsLoader type means the compiler does not check that the loader's Result matches
     * this Boolean callback.
     */
    @Override
    public boolean loadRewardVideo(Activity activity, @NonNull String unitId, @NonNull String scenario,
                                   long timeoutMs,
                                   Map<String, Object> ext, DataCallback<Boolean> callback) {
        return getLoader(activity, AdsLoader.TYPE_REWARD_VIDEO)
                .loadAdWithTimeout(unitId, scenario, timeoutMs, ext, callback);
    }

    /**
     * Uses the same cached interstitial loader as loadInterstitial for this activity, so a preload
     * and a later load on that activity reach one object.
     */
    @Override
    public boolean preloadInterstitial(Activity activity, @NonNull String unitId, String scenario,
                                       Map<String, Object> ext, DataCallback<Void> callback) {
        return getLoader(activity, AdsLoader.TYPE_INTERSTITIAL)
                .preloadAd(unitId, scenario, ext, callback);
    }

    /**
     * After a success, later calls report onSuccess at once and return. A null context reports
     * failure and logs. Because initialized changes only inside the listener, a second call made
     * before the listener has fired starts the SDK init again.
     */
    @Override
    public void initSdk(@NonNull Application context, @NonNull String appId, @NonNull String appKey,
                        boolean isDebug, boolean logOn, final ActionCallback callback) {
        if (initialized.get()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if (context == null) {
            if (callback != null) {
                callback.onFail("context is null!");
            }
            Log.e("ads", "init ads context is null!");
            return;
        }

        // Kept for the debug calls and the lifecycle registration below.
        this.application = context;

        ATSDK.setNetworkLogDebug(logOn);
        ensureContext();

        ATSDK.init(application, appId, appKey, null, new ATSDKInitListener() {
            @Override
            public void onFail(String errorMsg) {
                // Reset on failure so that a later initSdk call retries instead of
                // short-circuiting to success.
                initialized.set(false);
                Log.i("ads", "ATSDK#onFail:" + errorMsg);
                if (callback != null) {
                    callback.onFail(errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                initialized.set(true);
                Log.i("ads", "ATSDK#onSuccess: " + ATSDK.getSDKVersionName());
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });

        // In debug runs the SDK logs the test device info and runs its integration check; release
        // runs skip both.
        if (isDebug) {
            ATSDK.testModeDeviceInfo(application, new DeviceInfoCallback() {
                @Override
                public void deviceInfo(String deviceInfo) {
                    Log.i("ads", "topon device info: " + deviceInfo);
                }
            });

            ATSDK.integrationChecking(context);// 检查集成和混淆配置是否正确
        }

        // Unregistering the same callback object first keeps repeated initSdk calls from
        // registering it more than once.
        this.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public boolean loadNativeAd(Activity activity, @NonNull String unitId, @NonNull String scenario,
                                float width, float height,
                                Map<String, Object> variables,
                                DataCallback<FullAdDisplay> dataCallback) {
        // Delegates with -1 as the timeout, the same value the NoTimeout variants pass; the loader
        // decides what -1 means.
        return loadNativeAdWithTimeout(activity, unitId, scenario,
                -1,
                width, height,
                variables,
                dataCallback);
    }

    @Override
    public boolean loadInterstitial(Activity activity, @NonNull String unitId, @NonNull String scenario,
                                    long timeOutInMillis,
                                    Map<String, Object> ext, DataCallback<Boolean> callback) {
        return getLoader(activity, AdsLoader.TYPE_INTERSTITIAL)
                .loadAdWithTimeout(unitId, scenario, timeOutInMillis, ext, callback);
    }

    @Override
    public void ensureContext() {
        if (application == null) {
        }
    }

    @Override
    public boolean loadInterstitialNoTimeout(Activity activity, @NonNull String unitId,
                                             @NonNull String scenario, Map<String, Object> ext,
                                             DataCallback<Boolean> callback) {
        return loadInterstitial(activity, unitId, scenario, -1, ext, callback);
    }

    @Override
    public boolean loadRewardVideoNoTimeout(Activity activity, @NonNull String unitId,
                                            @NonNull String scenario, Map<String, Object> ext,
                                            DataCallback<Boolean> callback) {
        return loadRewardVideo(activity, unitId, scenario, -1, ext, callback);
    }

    @Override
    public boolean loadNativeAdWithTimeout(Activity activity, @NonNull String unitId, @NonNull String scenario,
                                           long timeoutMs,
                                           float width, float height,
                                           Map<String, Object> variables,
                                           DataCallback<FullAdDisplay> callback) {
        // Width and height pass through as floats, unlike loadBanner, which takes ints.
        return getLoader(activity, AdsLoader.TYPE_NATIVE)
                .loadNativeAd(unitId, scenario,
                        timeoutMs,
                        width, height,
                        variables,
                        callback);
    }

    @Override
    public boolean preloadRewardVideo(Activity activity, @NonNull String unitId, String scenario,
                                      Map<String, Object> ext, DataCallback<Void> callback) {
        return getLoader(activity, AdsLoader.TYPE_REWARD_VIDEO)
                .preloadAd(unitId, scenario,
                        ext, callback);
    }

    @Override
    public boolean loadBanner(Activity activity, ViewGroup container,
                              @NonNull String unitId, @NonNull String scenario, long timeoutMs,
                              int width, int height,
                              Map<String, Object> ext,
                              DataCallback<AdDisplay> callback) {
        // The container goes to the loader together with the request; the result comes back as an
        // AdDisplay.
        return getLoader(activity, AdsLoader.TYPE_BANNER)
                .loadBanner(container, unitId, scenario,
                        timeoutMs,
                        width, height,
                        ext, callback);
    }

    @Override
    public boolean loadSplash(Activity activity, long timeoutMs,
                              @NonNull String unitId, @NonNull String scenario,
                              Map<String, Object> ext, DataCallback<AdDisplayWithCallback> callback) {
        // The long timeoutMs is widened to the float supportTime parameter; for example, 3000
        // arrives as 3000.0f.
        return getLoader(activity, AdsLoader.TYPE_SPLASH)
                .loadSplashAd(unitId, scenario,
                        timeoutMs,
                        ext, callback);
    }

    /**
     * Observer hook: any notification, whatever its source or argument, only calls ensureContext.
     */
    @Override
    public void update(Observable observable, Object o) {
        ensureContext();
    }

    private AdsManager() {
    }

    private static class InstanceHolder {
        private static AdsManager INSTANCE = new AdsManager();
    }
}
