// Stand-in for the AnyThink (TopOn) SDK's ATNative (native ad loader): no ad network is reachable
// here, so every request ends in onNativeAdLoadFail on the main thread and no NativeAd is ever held.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNative {
    private final String placementId;
    private ATNativeNetworkListener listener;
    private ATAdSourceStatusListener adSourceStatusListener;
    private Map<String, Object> localExtra;
    private boolean loading;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Empty in this stub; in the SDK it records that the user entered the scenario, for its
     * scenario statistics.
     */
    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void makeAdRequest() {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (listener != null) {
                listener.onNativeAdLoadFail(AdError.networkUnreachable());
            }
        });
    }

    public NativeAd getNativeAd() {
        return null;
    }

    public NativeAd getNativeAd(String scenarioId) {
        return null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, false);
    }

    public void setAdListener(ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.adSourceStatusListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }
}
