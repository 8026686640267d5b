// Stand-in for the AnyThink (TopOn) SDK's ATAdInfo (details of a filled ad). This stand-in never
// fills an ad, so it never creates one; the getters are abstract for subclasses such as the app's
// placeholder info.
package com.anythink.core.api;

import com.anythink.core.basead.adx.api.IATAdxHandler;

import java.util.Map;

/**
 * No toString is defined in this stub, so printing an info gives Object's class-and-hash text
 * unless a subclass overrides it, unlike the SDK, whose info prints its fields as JSON.
 */
public abstract class ATAdInfo {
    public abstract String getTpBidId();

    public abstract String getNetworkName();

    public abstract String getFormat();

    public abstract String getShowCustomExt();

    public abstract String getPlacementId();

    public abstract String getRequestId();

    public abstract String getEncEcpmInfo();

    public abstract String getScenarioId();

    public abstract int getABTestId();

    public abstract String getShowId();

    public abstract double getEcpm();

    public abstract double getEcpmWithCurrency(ATAdConst.CURRENCY currency);

    public abstract double getBidFloor();

    public abstract String getCurrency();

    public abstract int getPlacementType();

    public abstract String getChannel();

    public abstract String getSubChannel();

    public abstract String getCustomRule();

    public abstract int getDismissType();

    public abstract IATAdxHandler getAdxHandler();

    public abstract int getEcpmLevel();

    public abstract int getSecretId();

    public abstract String getAdNetworkType();

    public abstract int getAdSourceAdType();

    public abstract String getAdSourceCustomExt();

    public abstract int getNetworkFirmId();

    public abstract String getAdsourceId();

    public abstract int getAdsourceIndex();

    public abstract String getTopOnPlacementId();

    public abstract int isHeaderBiddingAdsource();

    public abstract String getNetworkPlacementId();

    public abstract int getSegmentId();

    public abstract String getCountry();

    public abstract String getEcpmPrecision();

    public abstract String getTopOnAdFormat();

    public abstract Double getPublisherRevenue();

    public abstract Map<String, Object> getExtInfoMap();

    public abstract Map<String, Object> getLocalExtra();

    public abstract int getScenarioRewardNumber();

    public abstract String getScenarioRewardName();

    public abstract String getRewardUserCustomData();

    public abstract ATCustomContentResult getCustomContentResult();

    public abstract Map<String, String> getUrlTagParams();

    public abstract String getSharedPlacementId();

    public abstract String getWaterfallId();
}
