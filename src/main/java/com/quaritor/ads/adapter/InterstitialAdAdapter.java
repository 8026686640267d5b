/*
 * Loads and shows full-screen interstitial ads through the AnyThink interstitial API, and reports
 * the outcome to a DataCallback as an AdsResult. loadAd attaches a source-status listener and an
 * InterstitialAdListener, then starts the request; the listener's load() arms a timeout for full
 * loads but not for load-only ones. When the ad arrives, a load-only request reports success at
 * once, while a full request calls showAd. showAd installs a fresh listener with loadOnly false,
 * so the close event reports whether the video finished. Each listener drops its callback and
 * flags through cleanup once a final event is handled.
 */
package com.quaritor.ads.adapter;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.quaritor.ads.AdsResult;
import com.quaritor.ads.Code;
import com.quaritor.ads.adapter2.InterstitialAdapter;
import com.quaritor.ads.callback.DataCallback;
import com.quaritor.ads.report.AdBehaviorManager;
import com.quaritor.ads.util.ActivityUtil;
import com.quaritor.ads.view.AdLoadState;

import java.util.Map;

class InterstitialAdAdapter extends BooleanAdLoader<InterstitialAdapter> {
    public InterstitialAdAdapter(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    void loadAd(boolean loadOnly, InterstitialAdapter ads, long timeout, DataCallback callback) {
        // Both listeners are set before load() so that every event of this request carries this
        // call's callback, loadOnly flag and timeout.
        ads.setAdSourceStatusListener(new AdSourceListener(tag, ads));
        ads.setAdListener(new InterstitialAdListener(ads, callback, loadOnly, timeout));
        ads.load();
    }

    @Override
    void showAd(InterstitialAdapter interstitialWrapper, DataCallback callback) {
        // Uses the activity held by the base loader. A dead activity or a missing wrapper fails
        // the callback with ERROR_CONDITION_NOT_MET, and nothing is shown.
        if (ActivityUtil.isNotAlive(activity)) {
            notifyFail(callback, Code.ERROR_CONDITION_NOT_MET.code, "activity not alive!");
            return;
        }
        if (interstitialWrapper == null) {
            notifyFail(callback, Code.ERROR_CONDITION_NOT_MET.code, "interstitial not ready!");
            return;
        }
        // The replacement listener has loadOnly false, so its close event reports AdsResult(false,
        // closedAfterVideo) rather than a load-only result.
        interstitialWrapper.setAdListener(new InterstitialAdListener(interstitialWrapper, callback, false, -1));
        Log.i(tag, "start show: " + interstitialWrapper.getAdUnitId() + " ---> " + interstitialWrapper.getSceneId());
        interstitialWrapper.show(activity, interstitialWrapper.getSceneId());
    }

    @Override
    InterstitialAdapter instantiateAd(Context applicationContext, String adUnitId, String sceneId, Map<String, Object> serverExt) {
        return new InterstitialAdapter(applicationContext, adUnitId, sceneId, serverExt);
    }

    /**
     * Serves one load or one show. It keeps the callback until a final event and then clears it in
     * cleanup. It also implements AdLoadState, so load() can pass it to createTimeoutTask.
     */
    private class InterstitialAdListener implements ATInterstitialExListener, AdLoadState {
        private final InterstitialAdapter wrapper;
        private final boolean loadOnly;
        /**
         * Set only in isReady and never cleared, so a load that completes after the timeout is
         * dropped instead of shown.
         */
        private boolean timedOut = false;
        /**
         * Set when the video ends and reported on close; cleared in cleanup and on each successful
         * load.
         */
        private boolean closedAfterVideo = false;
        private DataCallback callback;
        private TimeoutTask loadTask;
        private long timeoutMillis;
        private long startTime;

        public InterstitialAdListener(InterstitialAdapter interstitial, DataCallback callback, boolean loadOnly, long timeout) {
            this.wrapper = interstitial;
            this.callback = callback;
            this.loadOnly = loadOnly;
            this.timeoutMillis = timeout;
        }

        /**
         * isReady passes true: the listener then stays on the wrapper and its timer is not
         * cancelled, so a late load event still reaches this listener and sees timedOut. Any other
         * caller detaches the listener and cancels the timer. Both paths drop the callback and
         * reset the video flag.
         */
        private void cleanup(boolean fromTimeout) {
            if (!fromTimeout) {
                wrapper.setAdListener(null);
                cancelTimeout(loadTask);
            }
            loadTask = null;
            startTime = 0;
            callback = null;
            closedAfterVideo = false;
        }

        @Override
        public void load() {
            // The start time feeds the elapsed figure (lt) in later log lines.
            startTime = System.currentTimeMillis();
            if (loadOnly) {
                Log.i(tag, "start loadOnly: " + wrapper.getAdUnitId());
            } else {
                Log.i(tag, "start load: " + wrapper.getAdUnitId());
                // Only full loads get a timer; a load-only request waits for the network's own
                // result.
                loadTask = createTimeoutTask(wrapper.getAdUnitId(), timeoutMillis, callback, this);
            }
        }

        // Called when the load request times out
        @Override
        public boolean isReady() {
            // Marking the request as timed out makes onInterstitialAdLoaded clean up instead of
            // showing a late ad.
            timedOut = true;
            Log.e(tag, "onAdRequestTimeout: to = " + timeoutMillis + ", lt = " + elapsedTime(startTime) + ", pi = " + wrapper.getAdUnitId() + ", si =" + wrapper.getSceneId());
            cleanup(true);
            return false;
        }

        @Override
        public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {
            Log.i(tag, "onDeeplinkCallback: " + b + ", " + atAdInfo);
        }

        @Override
        public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
            Log.i(tag, "onDeeplinkCallback: " + atAdInfo + ", " + atNetworkConfirmInfo);
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
            AdBehaviorManager.getInstance().reportClick(wrapper.getReport(), atAdInfo);
            Log.i(tag, "onInterstitialAdClicked: " + atAdInfo);
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo atAdInfo) {
            Log.i(tag, "onInterstitialAdClose: " + closedAfterVideo + ", " + atAdInfo);
            // Example: a video that ended before the user closed it gives AdsResult(false, true)
            // from the show listener; closing it early gives AdsResult(false, false).
            notifySuccess(callback, new AdsResult<>(loadOnly, closedAfterVideo));
            cleanup(false);
        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError) {
            Log.e(tag, "onInterstitialAdLoadFail: to = " + timeoutMillis + ", lt = " + elapsedTime(startTime) + ", ito = " + timedOut + ", " + wrapper.getAdUnitId() + ", error = " + adError);
            // The error code is stored on the wrapper before the callback fails, and then the
            // listener is released.
            wrapper.setCode(adError.getCode());
            notifyFail(callback, adError.getCode(), adError.getFullErrorInfo());
            cleanup(false);
        }

        @Override
        public void onInterstitialAdLoaded() {
            Log.i(tag, "onInterstitialAdLoaded: to = " + timeoutMillis + ", lt = " + elapsedTime(startTime) + ", ito = " + timedOut + ", " + wrapper.getAdUnitId());
            // The timer is cancelled first so that it cannot fire while the ad is being reported
            // or shown.
            cancelTimeout(loadTask);
            wrapper.setCode("0");
            closedAfterVideo = false;
            // There are three outcomes. A load-only request reports success with Void.VOID. A full
            // load that already timed out is dropped without showing. Otherwise the ad is shown at
            // once, and the listener that showAd installs replaces this one.
            if (loadOnly) {
                notifySuccess(callback, new AdsResult(true, com.quaritor.ads.Void.VOID));
                cleanup(false);
            } else if (timedOut) {
                cleanup(false);
            } else {
                showAd(wrapper, callback);
            }
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo atAdInfo) {
            AdBehaviorManager.getInstance().reportShow(wrapper.getReport(), atAdInfo);
            Log.i(tag, "onInterstitialAdShow: " + atAdInfo);
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
            Log.i(tag, "onInterstitialAdVideoEnd: " + atAdInfo);
            closedAfterVideo = true;
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            Log.e(tag, "onInterstitialAdVideoEnd: " + adError);
            // A playback error ends the show: the callback fails with the SDK's code, and the
            // listener is released.
            notifyFail(callback, adError.getCode(), adError.getFullErrorInfo());
            cleanup(false);
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
            Log.i(tag, "onInterstitialAdVideoStart: " + atAdInfo);
        }
    }
}
