/*
 * Splash listener that only writes SDK events to Logcat under tag, adding the milliseconds elapsed
 * since load() for load outcomes. isReady always returns false, so a TimeoutTask given this
 * listener never skips its timeout failure.
 */
package com.quaritor.ads.adapter;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.quaritor.ads.view.AdLoadState;

public class SplashAdListener implements ATSplashExListener, AdLoadState {

    private final String tag;
    /**
     * Stays 0 until load() runs; an event logged before then shows the current epoch milliseconds
     * as its elapsed time.
     */
    private long startTime;

    public SplashAdListener(String tag) {
        this.tag = tag == null ? this.getClass().getCanonicalName() : tag;
    }

    @Override
    public void load() {
        // Must be called when the request starts for the logged times to mean load duration.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        Log.i(tag, "onAdLoaded: timeout = " + isTimeout + ", time = " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onAdLoadTimeout() {
        // Logged at error level with the elapsed milliseconds.
        Log.e(tag, "onAdLoaded: time = " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.e(tag, "onNoAdError: time = " + (System.currentTimeMillis() - startTime)
                + ", " + adError);
    }

    @Override
    public void onAdShow(ATAdInfo adInfo) {
        Log.i(tag, "onAdShow: " + adInfo);
    }

    @Override
    public void onAdClick(ATAdInfo adInfo) {
        Log.i(tag, "onAdClick: " + adInfo);
    }

    @Override
    public void onAdDismiss(ATAdInfo adInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
        Log.i(tag, "onAdDismiss: " + adInfo + ", " + atSplashAdExtraInfo);
    }

    @Override
    public void onDeeplinkCallback(ATAdInfo adInfo, boolean success) {
        Log.i(tag, "onDeeplinkCallback: " + success + ", " + adInfo);
    }

    @Override
    public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
        Log.i(tag, "onDownloadConfirm: " + adInfo + ", " + atNetworkConfirmInfo);
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
