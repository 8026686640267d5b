/*
 * Loads and shows rewarded video ads through the AnyThink reward-video API, and reports to a
 * DataCallback whether the user earned the reward. loadAd attaches a source-status listener and a
 * RewardVideoAdListener, then starts the request; full loads are guarded by a timeout, and
 * load-only loads are not. A loaded ad is reported as ready (load-only), dropped (timed out), or
 * shown through showAd. showAd installs a fresh listener whose close event reports
 * AdsResult(false, rewarded). Load results and the first play start per listener go to
 * AdBehaviorManager, and each listener clears its callback and flags in cleanup after a final
 * event.
 */
package com.quaritor.ads.adapter;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.quaritor.ads.AdsResult;
import com.quaritor.ads.Code;
import com.quaritor.ads.adapter2.RewardVideoAdapter;
import com.quaritor.ads.callback.DataCallback;
import com.quaritor.ads.report.AdBehaviorManager;
import com.quaritor.ads.util.ActivityUtil;
import com.quaritor.ads.view.AdLoadState;

import java.util.Map;

class RewardVideoAdAdapter extends BooleanAdLoader<RewardVideoAdapter> {
    public RewardVideoAdAdapter(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    void loadAd(boolean loadOnly, RewardVideoAdapter ads, long timeout, DataCallback callback) {
        // Listeners are attached before load() so that every event of this request carries its
        // callback, loadOnly flag and timeout.
        ads.setAdSourceStatusListener(new AdSourceListener(tag, ads));
        ads.setAdListener(new RewardVideoAdListener(ads, callback, loadOnly, timeout));
        ads.load();
    }

    @Override
    void showAd(RewardVideoAdapter rewardVideoAdWrapper, DataCallback callback) {
        // A dead activity or a missing wrapper fails the callback with ERROR_CONDITION_NOT_MET,
        // and nothing is shown.
        if (ActivityUtil.isNotAlive(activity)) {
            notifyFail(callback, Code.ERROR_CONDITION_NOT_MET.code, "activity not alive!");
            return;
        }
        if (rewardVideoAdWrapper == null) {
            notifyFail(callback, Code.ERROR_CONDITION_NOT_MET.code, "reward ad not ready!");
            return;
        }
        // The new listener has loadOnly false, so closing the ad reports AdsResult(false,
        // rewarded) rather than a load-only result.
        rewardVideoAdWrapper.setAdListener(new RewardVideoAdListener(rewardVideoAdWrapper, callback, false, -1));
        rewardVideoAdWrapper.show(activity, rewardVideoAdWrapper.getSceneId());
        Log.i(tag, "start show: " + rewardVideoAdWrapper.getAdUnitId() + " ---> " + rewardVideoAdWrapper.getSceneId());
    }

    @Override
    RewardVideoAdapter instantiateAd(Context applicationContext, String adUnitId, String sceneId, Map<String, Object> serverExt) {
        return new RewardVideoAdapter(applicationContext, adUnitId, sceneId, serverExt);
    }

    /**
     * One instance serves one load or one show. It implements AdLoadState so that load() can hand
     * it to createTimeoutTask.
     */
    private class RewardVideoAdListener implements ATRewardVideoExListener, AdLoadState {
        private final RewardVideoAdapter wrapper;
        private final boolean loadOnly;
        /**
         * Set only in isReady and never cleared, so a load that completes after the timeout is not
         * shown.
         */
        private boolean timedOut = false;
        /**
         * Set by onReward and reported on close; cleared on each successful load and in cleanup.
         */
        private boolean rewarded = false;
        /**
         * Guards the show report so that repeated play-start events within one show are reported
         * once.
         */
        private boolean playStarted = false;
        private DataCallback callback;
        private TimeoutTask loadTask;
        private long timeoutMillis;
        private long startTime;

        public RewardVideoAdListener(RewardVideoAdapter rewardVideoAd, DataCallback callback, boolean loadOnly, long timeout) {
            this.wrapper = rewardVideoAd;
            this.callback = callback;
            this.loadOnly = loadOnly;
            this.timeoutMillis = timeout;
        }

        /**
         * isReady passes true: the listener then stays on the wrapper and its timer is not
         * cancelled, so a late load result still finds timedOut set. Any other caller detaches the
         * listener and cancels the timer. Both paths drop the callback and reset the reward and
         * play flags.
         */
        private void cleanup(boolean fromTimeout) {
            if (!fromTimeout) {
                wrapper.setAdListener(null);
                cancelTimeout(loadTask);
            }
            loadTask = null;
            callback = null;
            rewarded = false;
            playStarted = false;
        }

        @Override
        public void load() {
            startTime = System.currentTimeMillis();
            if (loadOnly) {
                Log.i(tag, "start loadOnly: " + wrapper.getAdUnitId());
            } else {
                Log.i(tag, "start load: " + wrapper.getAdUnitId());
                // Only full loads are timed; load-only requests wait for the network's own result.
                loadTask = createTimeoutTask(wrapper.getAdUnitId(), timeoutMillis, callback, this);
            }
        }

        // Called when the load request times out
        @Override
        public boolean isReady() {
            // Marks the request as timed out, so onRewardedVideoAdLoaded cleans up instead of
            // showing a late ad.
            timedOut = true;
            Log.e(tag, "onAdRequestTimeout: to = " + timeoutMillis + ", lt = " + elapsedTime(startTime) + ", pi = " + wrapper.getAdUnitId() + ", si =" + wrapper.getSceneId());
            cleanup(true);
            return false;
        }

        @Override
        public void onAgainReward(ATAdInfo atAdInfo) {
            Log.i(tag, "onAgainReward: " + atAdInfo);
        }

        @Override
        public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {
            Log.i(tag, "onDeeplinkCallback: " + atAdInfo + ", " + b);
        }

        @Override
        public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
            Log.i(tag, "onDownloadConfirm: " + atAdInfo + ", " + atNetworkConfirmInfo);
        }

        @Override
        public void onReward(ATAdInfo atAdInfo) {
            Log.i(tag, "onReward: " + atAdInfo);
            // Only a flag is set here. onAgainReward leaves it untouched, so a second reward does
            // not change the result.
            rewarded = true;
        }

        @Override
        public void onAgainRewardFailed(ATAdInfo atAdInfo) {}

        @Override
        public void onRewardFailed(ATAdInfo atAdInfo) {}

        @Override
        public void onRewardedVideoAdAgainPlayClicked(ATAdInfo atAdInfo) {
            Log.i(tag, "onRewardedVideoAdAgainPlayClicked: " + atAdInfo);
        }

        @Override
        public void onRewardedVideoAdAgainPlayEnd(ATAdInfo atAdInfo) {
            Log.i(tag, "onRewardedVideoAdAgainPlayEnd: " + atAdInfo);
        }

        @Override
        public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            Log.e(tag, "onRewardedVideoAdAgainPlayFailed: " + atAdInfo);
        }

        @Override
        public void onRewardedVideoAdAgainPlayStart(ATAdInfo atAdInfo) {
            Log.i(tag, "onRewardedVideoAdAgainPlayStart: " + atAdInfo);
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            Log.i(tag, "onRewardedVideoAdClosed: " + rewarded + ", " + atAdInfo);
            // Example: a reward granted and then a close gives AdsResult(false, true) from the
            // show listener; closing before onReward gives AdsResult(false, false).
            notifySuccess(callback, new AdsResult<>(loadOnly, rewarded));
            cleanup(false);
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            Log.e(tag, "onRewardedVideoAdFailed: to = " + timeoutMillis + ", lt = " + elapsedTime(startTime) + ", ito = " + timedOut + ", " + wrapper.getAdUnitId() + ", error = " + adError);
            // The failed request is still reported to AdBehaviorManager, with no ad info, before
            // the callback fails.
            wrapper.setCode(adError.getCode());
            AdBehaviorManager.getInstance().reportRequest(wrapper.getReport(), (ATAdInfo[]) null);
            notifyFail(callback, adError.getCode(), adError.getFullErrorInfo());
            cleanup(false);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Log.i(tag, "onRewardedVideoAdLoaded: to = " + timeoutMillis + ", lt = " + elapsedTime(startTime) + ", ito = " + timedOut + ", " + wrapper.getAdUnitId());
            // Cancelling first stops the timer from firing while the ad is being reported or
            // shown.
            cancelTimeout(loadTask);
            wrapper.setCode("0");
            // The request is reported on success as well as on failure, in both cases with no ad
            // info.
            AdBehaviorManager.getInstance().reportRequest(wrapper.getReport(), (ATAdInfo[]) null);
            rewarded = false;
            // There are three outcomes. A load-only request returns AdsResult(true, FALSE). A full
            // load that already timed out is dropped. Otherwise the ad is shown, and the listener
            // that showAd installs replaces this one.
            if (loadOnly) {
                notifySuccess(callback, new AdsResult<>(true, Boolean.FALSE));
                cleanup(false);
            } else if (timedOut) {
                cleanup(false);
            } else {
                showAd(wrapper, callback);
            }
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            Log.i(tag, "onRewardedVideoAdPlayClicked: " + atAdInfo);
            AdBehaviorManager.getInstance().reportClick(wrapper.getReport(), atAdInfo);
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            Log.i(tag, "onRewardedVideoAdPlayEnd: " + atAdInfo);
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            Log.e(tag, "onRewardedVideoAdPlayFailed: " + adError + ", " + atAdInfo);
            // A playback failure ends the show: the callback fails with the SDK's code, and the
            // listener is released.
            notifyFail(callback, adError.getCode(), adError.getFullErrorInfo());
            cleanup(false);
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            Log.i(tag, "onRewardedVideoAdPlayStart: " + playStarted + " ---> " + atAdInfo);
            // Example: two play-start events in one show produce a single reportShow; cleanup
            // resets the flag.
            if (!playStarted) {
                AdBehaviorManager.getInstance().reportShow(wrapper.getReport(), atAdInfo);
                playStarted = true;
            }
        }
    }
}
