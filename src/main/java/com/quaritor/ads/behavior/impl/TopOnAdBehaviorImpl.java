/*
 * Implements AdBehavior by turning each request, return, show or click into a nested record: a map
 * whose "content" entry is a one-element list holding a map keyed by the event type, whose value
 * is a flat map of report fields and stringified ad-info fields. Request and return accept a null
 * info array and substitute a PlaceholderAdInfo carrying only the unit id and scene id. Any
 * exception while building is swallowed, so reporting never throws to callers.
 */
package com.quaritor.ads.behavior.impl;

import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATCustomContentResult;
import com.anythink.core.api.ATSDK;
import com.anythink.core.basead.adx.api.IATAdxHandler;
import com.quaritor.ads.report.AdBehavior;
import com.quaritor.ads.report.AdReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopOnAdBehaviorImpl implements AdBehavior {

    /**
     * Each type string is both the key of the event map and the switch deciding which counter
     * fields are added.
     */
    private static final String REQUEST_TYPE = "sdkrequest";
    private static final String SHOW_TYPE = "sdkshow";
    private static final String CLICK_TYPE = "sdkclick";
    private static final String RETURN_TYPE = "sdkreturn";

    /**
     * Double-brace initialization creates an anonymous HashMap subclass; keys are network firm ids
     * as decimal strings, and an id not listed yields a null platform.
     */
    private static final Map<String, String> NETWORK_SDK_NAMES = new HashMap<String, String>() {
        {
            put("6", "mtgsdk");
            put("8", "gdtsdk");
            put("15", "toutiaosdk");
            put("28", "kuaishousdk");
            put("29", "sigmobsdk");
        }
    };

    /**
     * Only the first info is used; a null or empty array returns before anything is built.
     */
    private void reportEvent(String reUrl, AdReport adReport, ATAdInfo... adInfo) {

        if (adInfo == null || adInfo.length == 0) {
            return;
        }

        // Catches any Exception, such as a null adReport dereference, and drops the event
        // silently.
        try {
            ATAdInfo tmpAdInfo = adInfo[0];

            Map<String, Object> map = new HashMap<>();
            List<Map<String, Object>> contentList = new ArrayList<>();

            Map<String, Object> layerMap = new HashMap<>();
            // Report values go in as returned, so they may be null.
            layerMap.put("route_id", adReport.getBatchId());
            layerMap.put("pagetype", adReport.getPageType());
            layerMap.put("gametype", adReport.getGameType());

            layerMap.put("logtype", "topon");
            layerMap.put("sdk_ver", ATSDK.getSDKVersionName());


            // A request adds requests "1"; a return adds returns "1" or "0" and, only on failure,
            // errorcode; show and click add neither. E.g. a failed return carrying code X yields
            // returns "0" and errorcode X.
            if (REQUEST_TYPE.equals(reUrl)) {
                layerMap.put("requests", "1");
            } else if (RETURN_TYPE.equals(reUrl)) {
                layerMap.put("returns", adReport.isSuccess() ? "1" : "0");

                if (!adReport.isSuccess()) {
                    layerMap.put("errorcode", adReport.getCode());
                }
            }


            // Concatenating with "" stringifies every value, so a null getter result becomes the
            // text "null" and an int 0 becomes "0".
            String networkFirmId = "" + tmpAdInfo.getNetworkFirmId();
            layerMap.put("network_firm_id", networkFirmId);
            layerMap.put("adsource_id", "" + tmpAdInfo.getAdsourceId());
            layerMap.put("adsource_index", "" + tmpAdInfo.getAdsourceIndex());
            layerMap.put("ecpm", "" + tmpAdInfo.getEcpm());
            layerMap.put("adsource_isheaderbidding", "" + tmpAdInfo.isHeaderBiddingAdsource());
            layerMap.put("show_id", "" + tmpAdInfo.getShowId());
            layerMap.put("publisher_revenue", "" + tmpAdInfo.getPublisherRevenue());
            layerMap.put("currency", "" + tmpAdInfo.getCurrency());
            layerMap.put("nation", "" + tmpAdInfo.getCountry());
            layerMap.put("adunit_id", "" + tmpAdInfo.getTopOnPlacementId());
            layerMap.put("adunit_format", "" + tmpAdInfo.getTopOnAdFormat());
            layerMap.put("ecpm_precision", "" + tmpAdInfo.getEcpmPrecision());
            layerMap.put("network_type", "" + tmpAdInfo.getAdNetworkType());
            layerMap.put("network_placement_id", "" + tmpAdInfo.getNetworkPlacementId());
            layerMap.put("ecpm_level", "" + tmpAdInfo.getEcpmLevel());
            layerMap.put("segment_id", "" + tmpAdInfo.getSegmentId());
            layerMap.put("scenario_id", "" + tmpAdInfo.getScenarioId());
            layerMap.put("scenario_reward_name", "" + tmpAdInfo.getScenarioRewardName());
            layerMap.put("scenario_reward_number", "" + tmpAdInfo.getScenarioRewardNumber());
            layerMap.put("channel", "" + tmpAdInfo.getChannel());
            layerMap.put("sub_channel", "" + tmpAdInfo.getSubChannel());
            layerMap.put("custom_rule", "" + tmpAdInfo.getCustomRule());
            layerMap.put("abtest_id", "" + tmpAdInfo.getABTestId());
            layerMap.put("placement_type", "" + tmpAdInfo.getPlacementType());
            layerMap.put("shared_placement_id", "" + tmpAdInfo.getSharedPlacementId());
            layerMap.put("bid_floor", "" + tmpAdInfo.getBidFloor());
            layerMap.put("waterfall_id", "" + tmpAdInfo.getWaterfallId());
            // The id comes from an int, so the string is never empty and the lookup always runs; a
            // placeholder's firm id "0" maps to null.
            layerMap.put("platform", TextUtils.isEmpty(networkFirmId) ? "" : NETWORK_SDK_NAMES.get(networkFirmId));

            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put(reUrl, layerMap);

            contentList.add(eventMap);
            map.put("content", contentList);
            String scenarioId;
            // A placeholder's scenario id is read from its field, which getScenarioId also
            // returns, so both branches give the same value for it.
            if (tmpAdInfo instanceof PlaceholderAdInfo) {
                PlaceholderAdInfo placeholderAdInfo = (PlaceholderAdInfo) tmpAdInfo;
                scenarioId = placeholderAdInfo.scenarioId;
            } else {
                scenarioId = tmpAdInfo.getScenarioId();
            }
            // Joins the event type, page type, batch id, unit id, firm id, network placement id,
            // ecpm, reward name, game type, code and scenario id with " > ".
            StringBuilder sb = new StringBuilder();
            sb.append(reUrl)
                    .append("(").append(adReport.getPageType()).append(")")
                    .append(" > ").append(reUrl)
                    .append(" > ").append(adReport.getBatchId())
                    .append(" > ").append(tmpAdInfo.getTopOnPlacementId())
                    .append(" > ").append(tmpAdInfo.getNetworkFirmId())
                    .append(" > ").append(tmpAdInfo.getNetworkPlacementId())
                    .append(" > ").append(tmpAdInfo.getEcpm())
                    .append(" > ").append(tmpAdInfo.getScenarioRewardName())
                    .append(" > ").append(adReport.getGameType())
                    .append(" > ").append(adReport.getCode())
                    .append(" > ").append(scenarioId);

        } catch (Exception e) {
            // ignore

        }
    }

    @Override
    public void reportShow(AdReport adReport, ATAdInfo adInfo) {
        reportEvent(SHOW_TYPE, adReport, adInfo);
    }

    @Override
    public void reportRequest(AdReport adReport, ATAdInfo... adInfo) {
        // Substitution happens only for an explicit null array; calling with no varargs passes an
        // empty array, which reportEvent ignores.
        if (adInfo == null) {
            adInfo = new ATAdInfo[]{new PlaceholderAdInfo(adReport.getAdUnitId(), adReport.getSceneId())};
        }
        reportEvent(REQUEST_TYPE, adReport, adInfo);
    }

    @Override
    public void reportClick(AdReport adReport, ATAdInfo adInfo) {
        reportEvent(CLICK_TYPE, adReport, adInfo);
    }

    @Override
    public void reportReturn(AdReport adReport, ATAdInfo... adInfo) {
        if (adInfo == null) {
            // Same rule as reportRequest: only a null array gets the placeholder.
            adInfo = new ATAdInfo[]{new PlaceholderAdInfo(adReport.getAdUnitId(), adReport.getSceneId())};
        }
        reportEvent(RETURN_TYPE, adReport, adInfo);
    }

    /**
     * ATAdInfo used when the SDK supplies none: only getTopOnPlacementId and getScenarioId carry
     * data, and every other getter returns 0, null or an empty string.
     */
    private static class PlaceholderAdInfo extends ATAdInfo {
        /**
         * Exposed only through getTopOnPlacementId; getPlacementId returns an empty string
         * instead.
         */
        private String placementId;
        private String scenarioId;

        public PlaceholderAdInfo(String placementId, String scenarioId) {
            this.placementId = placementId;
            this.scenarioId = scenarioId;
        }

        @Override
        public String getTpBidId() {
            return null;
        }

        @Override
        public String getNetworkName() {
            return "";
        }

        @Override
        public String getFormat() {
            return "";
        }

        @Override
        public String getShowCustomExt() {
            return "";
        }

        /**
         * Empty rather than the held unit id, which is reported as adunit_id through
         * getTopOnPlacementId.
         */
        @Override
        public String getPlacementId() {
            return "";
        }

        @Override
        public String getRequestId() {
            return "";
        }

        @Override
        public String getEncEcpmInfo() {
            return "";
        }

        @Override
        public String getScenarioId() {
            return scenarioId;
        }

        @Override
        public int getABTestId() {
            return 0;
        }

        /**
         * Null here turns into the text "null" for show_id in the record.
         */
        @Override
        public String getShowId() {
            return null;
        }

        @Override
        public double getEcpm() {
            return 0;
        }

        @Override
        public double getEcpmWithCurrency(ATAdConst.CURRENCY level) {
            return 0;
        }

        @Override
        public double getBidFloor() {
            return 0;
        }

        @Override
        public String getCurrency() {
            return null;
        }

        @Override
        public int getPlacementType() {
            return 0;
        }

        @Override
        public String getChannel() {
            return null;
        }

        @Override
        public String getSubChannel() {
            return null;
        }

        @Override
        public String getCustomRule() {
            return null;
        }

        @Override
        public int getDismissType() {
            return 0;
        }

        @Override
        public IATAdxHandler getAdxHandler() {
            return null;
        }

        @Override
        public int getEcpmLevel() {
            return 0;
        }


        @Override
        public int getSecretId() {
            return 0;
        }

        @Override
        public String getAdNetworkType() {
            return null;
        }

        @Override
        public int getAdSourceAdType() {
            return 0;
        }

        @Override
        public String getAdSourceCustomExt() {
            return "";
        }

        /**
         * 0 here becomes network_firm_id "0" and a null platform.
         */
        @Override
        public int getNetworkFirmId() {
            return 0;
        }

        @Override
        public String getAdsourceId() {
            return null;
        }

        @Override
        public int getAdsourceIndex() {
            return 0;
        }

        /**
         * Returns the report's unit id given at construction.
         */
        @Override
        public String getTopOnPlacementId() {
            return placementId;
        }

        @Override
        public int isHeaderBiddingAdsource() {
            return 0;
        }

        @Override
        public String getNetworkPlacementId() {
            return null;
        }

        @Override
        public int getSegmentId() {
            return 0;
        }

        @Override
        public String getCountry() {
            return null;
        }

        @Override
        public String getEcpmPrecision() {
            return null;
        }

        @Override
        public String getTopOnAdFormat() {
            return null;
        }

        /**
         * Null here becomes publisher_revenue "null" in the record.
         */
        @Override
        public Double getPublisherRevenue() {
            return null;
        }

        @Override
        public Map<String, Object> getExtInfoMap() {
            return null;
        }

        @Override
        public Map<String, Object> getLocalExtra() {
            return null;
        }

        @Override
        public int getScenarioRewardNumber() {
            return 0;
        }

        @Override
        public String getScenarioRewardName() {
            return null;
        }

        @Override
        public String getRewardUserCustomData() {
            return null;
        }

        @Override
        public ATCustomContentResult getCustomContentResult() {
            return null;
        }

        @Override
        public Map<String, String> getUrlTagParams() {
            // An empty map rather than null, unlike the other map getters.
            return Collections.emptyMap();
        }

        @Override
        public String getSharedPlacementId() {
            return null;
        }

        @Override
        public String getWaterfallId() {
            return null;
        }
    }

}
