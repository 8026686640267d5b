/*
 * Wraps the SDK native feed ad so it can be shown inside a caller's container and tied to the
 * hosting activity's lifecycle. makeAdRequest reports each request it actually starts. show picks
 * an ad (by scene when a scene id is given), renders it into an inflated ATNativeView added to the
 * container, and registers for application activity callbacks. Those callbacks compare the stored
 * activity hash, so only the hosting activity's pause, resume and destroy reach the ad. onDestroy
 * is the single teardown path: it unregisters, destroys the ad, detaches the view and clears the
 * shared fields, and show calls it before replacing an earlier ad.
 */
package com.quaritor.ads.adapter2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativeView;
import com.anythink.nativead.api.NativeAd;
import com.quaritor.ads.R;
import com.quaritor.ads.report.AdBehaviorManager;
import com.quaritor.ads.report.AdReport;
import com.quaritor.ads.util.NativeAdViewBinder;
import com.quaritor.ads.view.AdLoadState;
import com.quaritor.ads.view.FullAdDisplay;

import java.util.Map;

public final class NativeAdAdapter extends ATNative implements FullAdDisplay, AdAdapter, Application.ActivityLifecycleCallbacks {

    private final String tag;
    /**
     * Stored as given; nothing in this class reads width or height.
     */
    public final float width;
    public final float height;
    private final AdReport report;
    /**
     * Assigned only by setAdListener; a listener handed to the constructor goes to the superclass
     * but is not stored here, so notifyListener cannot see it.
     */
    private ATNativeNetworkListener networkListener;
    private ATNativeEventExListener eventListener;
    private NativeAd nativeAd;
    private View adView;
    private ATNativeView nativeView;
    private Application application;
    /**
     * Hash of the activity that last showed the ad; onDestroy resets it to 0.
     */
    private int activityHash;

    public NativeAdAdapter(Context context, String tag, String adUnitId, String sceneId, float width, float height, Map<String, Object> extras) {
        this(context, tag, adUnitId, sceneId, width, height, extras, null);
    }

    public NativeAdAdapter(Context context, String tag, String adUnitId, String sceneId, float width, float height, Map<String, Object> extras, ATNativeNetworkListener networkListener) {
        super(context, adUnitId, networkListener);
        this.tag = tag;
        this.width = width;
        this.height = height;
        report = AdReport.create(adUnitId, sceneId, extras);
    }

    private void notifyListener() {
        if (networkListener instanceof AdLoadState) {
            ((AdLoadState) networkListener).load();
        }
    }

    @Override
    public boolean show(Activity activity, ViewGroup viewGroup, String sceneId) {
        // A finishing or destroyed activity cannot host the view, so show refuses before touching
        // any state.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        Log.i(tag, "feed isReady: " + checkAdStatus().isReady());
        if (!checkAdStatus().isReady()) {
            Log.e(tag, "feed 未准备就绪");
            return false;
        }

        NativeAd nativeAd;
        // A null or empty scene id takes the default ad; otherwise the scene's ad is required. In
        // both cases a null result returns false without changing state.
        if (TextUtils.isEmpty(sceneId)) {
            nativeAd = getNativeAd();
            if (nativeAd == null) {
                Log.e(tag, "feed 广告未找到");
                return false;
            }
        } else {
            nativeAd = getNativeAd(sceneId);
            if (nativeAd == null) {
                Log.e(tag, "feed 广告场景不存在");
                return false;
            }
        }
        // Tearing down the earlier ad also nulls nativeView and adView, so the check below
        // inflates a fresh layout for the new ad.
        if (this.nativeAd != null) {
            onDestroy();
        }
        this.nativeAd = nativeAd;
        nativeAd.setNativeEventListener(eventListener);
        ATNativePrepareExInfo atNativePrepareExInfo = null;
        if (nativeView == null) {
            nativeView = (ATNativeView) LayoutInflater.from(activity).inflate(R.layout.P1, null);
            adView = nativeView.findViewById(R.id.u6);
        }
        nativeView.removeAllViews();
        // Attach only when the view has no parent, since Android throws when adding a view that
        // already has one.
        if (nativeView.getParent() == null) {
            viewGroup.addView(nativeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Replaces the eventListener set above, so impressions and clicks from this ad go to the
        // report through NativeEventListener.
        nativeAd.setNativeEventListener(new NativeEventListener());
        // Render failures are only logged; entryAdScenario and prepare below still run, and show
        // still returns true.
        try {
            atNativePrepareExInfo = new ATNativePrepareExInfo();
            Log.i(tag, "feed isNativeExpress: " + nativeAd.isNativeExpress() + ", " + adView.getLayoutParams().width + ", " + adView.getLayoutParams().height);
            // Express ads render themselves into the container; other ads first have their
            // material bound into adView and then render with it.
            if (nativeAd.isNativeExpress()) {
                nativeAd.renderAdContainer(nativeView, null);
            } else {
                NativeAdViewBinder.bindNativeAd(activity, nativeAd.getAdMaterial(), adView, atNativePrepareExInfo, viewGroup.getLayoutParams().width, viewGroup.getLayoutParams().height);
                nativeAd.renderAdContainer(nativeView, adView);
            }
        } catch (Exception e) {
            Log.e(tag.concat("render"), e.getMessage());
        }
        // When called from showDefault, the scene id here is null.
        entryAdScenario(getAdUnitId(), sceneId);
        nativeAd.prepare(nativeView, atNativePrepareExInfo);
        Log.i(tag, "start show: " + getAdUnitId() + " ---> " + sceneId);
        application = activity.getApplication();
        // Unregistering first keeps this adapter registered once, even when show runs again on the
        // same application.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
        // Lifecycle callbacks match against this hash so they act only for the activity that
        // showed the ad.
        activityHash = activity.hashCode();
        return true;
    }

    @Override
    public boolean showDefault(Activity activity, ViewGroup viewGroup) {
        return show(activity, viewGroup, null);
    }

    @Override
    public boolean isReady2() {
        // True only when no ad is currently held, that is, before the first show or after
        // onDestroy.
        return nativeAd == null;
    }

    public boolean isAdLoading() {
        ATAdStatusInfo adStatusInfo = checkAdStatus();
        if (adStatusInfo == null) {
            return false;
        }
        return adStatusInfo.isLoading();
    }

    // region getter setter

    @Override
    public ATAdInfo getATAdInfo() {
        // Native ads never keep ad info here, so callers always get null.
        return null;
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
    public void makeAdRequest() {
        // While a load runs, no new request is made or reported, but the listener is still told
        // about the call.
        if (!isAdLoading()) {
            super.makeAdRequest();
            AdBehaviorManager.getInstance().reportRequest(report, (ATAdInfo[]) null);
        }
        notifyListener();
    }

    @Override
    public void setAdListener(ATNativeNetworkListener listener) {
        super.setAdListener(listener);
        networkListener = listener;
    }

    @Override
    public void setCode(String code) {
        report.setCode(code);
    }

    // endregion

    private class NativeEventListener implements ATNativeEventExListener {

        /**
         * Impressions and clicks are the only events sent to the report; the video and deeplink
         * callbacks just log.
         */
        @Override
        public void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo) {
            Log.i(tag, "onAdImpressed: " + getAdUnitId() + ", " + getSceneId() + ", " + view + ", " + adInfo);
            AdBehaviorManager.getInstance().reportShow(report, adInfo);
        }

        @Override
        public void onAdClicked(ATNativeAdView view, ATAdInfo adInfo) {
            Log.i(tag, "onAdClicked: " + view + ", " + adInfo);
            AdBehaviorManager.getInstance().reportClick(report, adInfo);
        }

        @Override
        public void onAdVideoStart(ATNativeAdView view) {
            Log.i(tag, "onAdVideoStart: " + view);
        }

        @Override
        public void onAdVideoEnd(ATNativeAdView view) {
            Log.i(tag, "onAdVideoEnd: " + view);
        }

        @Override
        public void onAdVideoProgress(ATNativeAdView view, int progress) {
            Log.i(tag, "onAdVideoProgress: " + view + ", " + progress);
        }

        @Override
        public void onDeeplinkCallback(ATNativeAdView view, ATAdInfo adInfo, boolean isSuccess) {
            Log.i(tag, "onDeeplinkCallback: " + isSuccess + ", " + view + ", " + adInfo);
        }
    }

    // region 以下代码用以管理feed生命周期

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Events from any other activity are ignored.
        if (activityHash == activity.hashCode()) {
            onResume();
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activityHash == activity.hashCode()) {
            onPause();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activityHash == activity.hashCode()) {
            onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        // Every step is null-guarded, so calling this again, or before any show, only clears
        // fields.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        if (nativeAd != null) {
            nativeAd.destory();
        }
        nativeAd = null;
        if (nativeView != null && nativeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nativeView.getParent()).removeView(nativeView);
        }
        nativeView = null;
        adView = null;
        eventListener = null;
        activityHash = 0;
        application = null;
    }

    @Override
    public void onPause() {
        if (nativeAd != null) {
            nativeAd.onPause();
        }
    }

    @Override
    public void onResume() {
        if (nativeAd != null) {
            nativeAd.onResume();
        }
    }

    // endregion
}
