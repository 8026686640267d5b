/*
 * Wraps the SDK splash ad so it can be shown in a caller's container with its results sent to a
 * DataCallback. The unit and scene ids are kept in an AdReport. loadAd reports each request it
 * actually starts, and show2 installs a listener that reports impressions and clicks and turns the
 * SDK's end states into callback results. The lifecycle hooks are thin: onDestroy hands off to the
 * SDK teardown, and pause and resume do nothing.
 */
package com.quaritor.ads.adapter2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.quaritor.ads.AdsResult;
import com.quaritor.ads.Code;
import com.quaritor.ads.adapter.SplashAdListener;
import com.quaritor.ads.callback.DataCallback;
import com.quaritor.ads.report.AdBehaviorManager;
import com.quaritor.ads.report.AdReport;
import com.quaritor.ads.view.AdDisplayWithCallback;
import com.quaritor.ads.view.AdLoadState;

import java.util.Map;

public final class SplashAdapter extends ATSplashAd implements AdDisplayWithCallback, AdAdapter {

    /**
     * Set only by setAdListener; the listener passed to the constructor reaches only the
     * superclass and is not seen by loadAd's AdLoadState check.
     */
    private ATSplashAdListener listener;
    private ATAdInfo adInfo;
    private final AdReport report;

    public SplashAdapter(Context context, String adUnitId, String sceneId, ATSplashAdListener atSplashAdListener, int fetchAdTimeout, String defaultAdSourceConfig, Map<String, Object> extras) {
        super(context, adUnitId, atSplashAdListener, fetchAdTimeout, defaultAdSourceConfig);
        report = AdReport.create(adUnitId, sceneId, extras);
    }

    @Override
    public boolean show2(Activity activity, ViewGroup viewGroup, String sceneId, DataCallback dataCallback) {
        // Both checks return false before any listener is replaced, so a refused show leaves the
        // earlier listener in place.
        if (!isAdReady()) {
            return false;
        }
        if (viewGroup == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        // Replacing the listener here routes this show's events into dataCallback; each override
        // calls the SplashAdListener base method first.
        setAdListener(new SplashAdListener("TopOnSplashShow") {
            @Override
            public void onNoAdError(AdError adError) {
                super.onNoAdError(adError);
                if (dataCallback != null) {
                    // No-fill passes on the SDK's own error code and description.
                    dataCallback.onFail(adError.getCode(), adError.getDesc());
                }
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                super.onAdShow(atAdInfo);
                AdBehaviorManager.getInstance().reportShow(report, atAdInfo);
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                super.onAdClick(atAdInfo);
                AdBehaviorManager.getInstance().reportClick(report, atAdInfo);
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                super.onAdDismiss(atAdInfo, atSplashAdExtraInfo);
                if (dataCallback != null) {
                    // Dismissal is the success path, reported with false and the shared VOID
                    // value.
                    dataCallback.onSuccess(new AdsResult<>(false, com.quaritor.ads.Void.VOID));
                }
            }

            @Override
            public void onAdLoadTimeout() {
                super.onAdLoadTimeout();
                if (dataCallback != null) {
                    // Timeouts use the library's own timeout code rather than an SDK error.
                    Code code = Code.ERROR_ADS_TIME_OUT;
                    dataCallback.onFail(code.code, code.desc);
                }
            }
        });
        Log.i("TopOnSplashAds" + SplashAdapter.class.getCanonicalName(), "start show: " + this.getAdUnitId() + " ---> " + this.getSceneId());
        // Both the scenario entry and the log use the scene id stored in the report; the sceneId
        // argument is not read.
        entryAdScenario(getAdUnitId(), getSceneId());
        show(activity, viewGroup);
        return true;
    }

    @Override
    public boolean showDefault(Activity activity, ViewGroup container, DataCallback callback) {
        // Because show2 does not read its scene argument, passing null here changes nothing.
        return show2(activity, container, null, callback);
    }

    public boolean isAdLoading() {
        ATAdStatusInfo adStatusInfo = checkAdStatus();
        // A null status counts as not loading.
        if (adStatusInfo == null) {
            return false;
        }
        return adStatusInfo.isLoading();
    }

    // region getter setter

    public void setAdInfo(ATAdInfo atAdInfo) {
        this.adInfo = atAdInfo;
    }

    @Override
    public ATAdInfo getATAdInfo() {
        return adInfo;
    }

    @Override
    public String getAdUnitId() {
        return report.getAdUnitId();
    }

    @Override
    public AdReport getReport() {
        return report;
    }

    @Override
    public String getSceneId() {
        return report.getSceneId();
    }

    // endregion

    // region overrides

    @Override
    public void loadAd() {
        // A load already running skips the request and its report, but the listener check below
        // still runs.
        if (!isAdLoading()) {
            super.loadAd();
            // 手动打点广告请求
            AdBehaviorManager.getInstance().reportRequest(report, (ATAdInfo[]) null);
        }
        if (listener instanceof AdLoadState) {
            ((AdLoadState) listener).load();
        }
    }

    @Override
    public void onDestroy() {
        onDestory();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void setAdListener(ATSplashAdListener atSplashAdListener) {
        this.listener = atSplashAdListener;
        super.setAdListener(atSplashAdListener);
    }

    @Override
    public void setCode(String code) {
        report.setCode(code);
    }

    // endregion
}
