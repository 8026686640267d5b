/*
 * Wraps the SDK rewarded video so a request is reported only when a load actually starts, with the
 * unit and scene ids held in an AdReport created in the constructor. load() and load(Context)
 * share one pattern: while a load is running they skip the SDK call and the report, then always
 * notify the listener if it implements AdLoadState.
 */
package com.quaritor.ads.adapter2;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.quaritor.ads.report.AdBehaviorManager;
import com.quaritor.ads.report.AdReport;
import com.quaritor.ads.view.AdLoadState;

import java.util.Map;

public final class RewardVideoAdapter extends ATRewardVideoAd implements AdAdapter {

    /**
     * Set only by setAdListener, so notifyListener does nothing until a listener is registered
     * that way.
     */
    private ATRewardVideoListener listener;
    private ATAdInfo adInfo;
    private final AdReport report;

    public RewardVideoAdapter(Context context, String adUnitId, String sceneId, Map<String, Object> extras) {
        super(context, adUnitId);
        report = AdReport.create(adUnitId, sceneId, extras);
    }

    private void notifyListener() {
        if (listener instanceof AdLoadState) {
            ((AdLoadState) listener).load();
        }
    }

    public boolean isAdLoading() {
        ATAdStatusInfo adStatusInfo = checkAdStatus();
        // No status object counts as not loading, so the guarded load still runs.
        if (adStatusInfo == null) {
            return false;
        }
        return adStatusInfo.isLoading();
    }

    // region getter setter

    public void setAdInfo(ATAdInfo atAdInfo) {
        // Only set from outside; getATAdInfo returns null until then.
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
    public void load() {
        if (!isAdLoading()) {
            super.load();
            // 手动打点广告请求
            AdBehaviorManager.getInstance().reportRequest(report, (ATAdInfo[]) null);
        }
        // Runs even when the request was skipped, so the listener sees every load call.
        notifyListener();
    }

    @Override
    public void setAdListener(ATRewardVideoListener atExRewardVideoListener) {
        super.setAdListener(atExRewardVideoListener);
        listener = atExRewardVideoListener;
    }

    @Override
    public void setCode(String code) {
        report.setCode(code);
    }

    @Override
    public void load(Context context) {
        if (!isAdLoading()) {
            super.load(context);
            // 手动打点广告请求
            AdBehaviorManager.getInstance().reportRequest(report, (ATAdInfo[]) null);
        }
        notifyListener();
    }

    // endregion
}
