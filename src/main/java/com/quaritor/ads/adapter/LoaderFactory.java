/*
 * Turns an ad type constant into a fresh loader bound to the given activity. Each call builds a
 * new object, with one adapter class per known type, and the factory keeps no state of its own.
 */
package com.quaritor.ads.adapter;

import android.app.Activity;

import com.quaritor.ads.AdsLoader;
import com.quaritor.ads.Code;

/**
 * Builds the loader for one ad type. An unknown type gets a FailingAdLoader, which AdsManager does
 * not cache.
 */
public final class LoaderFactory {

    private LoaderFactory() {
    }

    public static AdsLoader create(Activity activity, int adType) {
        switch (adType) {
            case AdsLoader.TYPE_REWARD_VIDEO:
                return new RewardVideoAdAdapter(activity);
            case AdsLoader.TYPE_NATIVE:
                return new NativeAdAdapter(activity);
            case AdsLoader.TYPE_INTERSTITIAL:
                return new InterstitialAdAdapter(activity);
            case AdsLoader.TYPE_SPLASH:
                return new SplashAdAdapter(activity);
            case AdsLoader.TYPE_BANNER:
                return new BannerAdLoader(activity);
            // Any value matching none of the five cases ends up here and still gets a loader, one
            // carrying the not-supported code, rather than an exception.
            default:
                return new FailingAdLoader(Code.ERROR_ADS_TYPE_NOT_SUPPORT);
        }
    }
}
