/*
 * Reports per-source bidding and load outcomes from the ad SDK to AdBehaviorManager, each event
 * tagged with a copy of the wrapped adapter's report. Failures copy the report, set the SDK error
 * code and send both a request and a return event with that one copy; a load fill sends the same
 * pair, each with its own fresh copy and the code left as copied. Attempt callbacks and bidding
 * fills do nothing, and a null wrapper suppresses every report.
 */
package com.quaritor.ads.adapter;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.quaritor.ads.adapter2.AdAdapter;
import com.quaritor.ads.report.AdBehaviorManager;
import com.quaritor.ads.report.AdReport;

class AdSourceListener implements ATAdSourceStatusListener {

    private final String tag;

    /**
     * May be null; each reporting handler checks it first.
     */
    private AdAdapter wrapper;

    public AdSourceListener(String tag, AdAdapter wrapper) {
        this.tag = tag == null ? this.getClass().getCanonicalName() : tag;
        this.wrapper = wrapper;
    }

    @Override
    public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
    }

    @Override
    public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
    }

    @Override
    public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
        if (wrapper != null) {
            // Copying keeps setCode from changing the adapter's own report shared with later
            // events.
            AdReport adReport = AdReport.copy(wrapper.getReport());
            adReport.setCode(adError.getCode());
            AdBehaviorManager.getInstance().reportRequest(adReport, atAdInfo);
            AdBehaviorManager.getInstance().reportReturn(adReport, atAdInfo);
        }
    }

    @Override
    public void onAdSourceAttempt(ATAdInfo atAdInfo) {

    }

    @Override
    public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {
        if (wrapper != null) {
            // Two separate copies, so the request and return events never share one report object.
            AdBehaviorManager.getInstance().reportRequest(AdReport.copy(wrapper.getReport()), atAdInfo);
            AdBehaviorManager.getInstance().reportReturn(AdReport.copy(wrapper.getReport()), atAdInfo);
        }
    }

    @Override
    public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {
        if (wrapper != null) {
            AdReport adReport = AdReport.copy(wrapper.getReport());
            adReport.setCode(adError.getCode());

            AdBehaviorManager.getInstance().reportRequest(adReport, atAdInfo);
            AdBehaviorManager.getInstance().reportReturn(adReport, atAdInfo);
        }
    }

}
