/*
 * Contract for reporting ad show, request, click and return events, each tagged with an AdReport;
 * request and return accept any number of ad infos.
 */
package com.quaritor.ads.report;

import com.anythink.core.api.ATAdInfo;

public interface AdBehavior {
    void reportShow(AdReport adReport, ATAdInfo adInfo);

    void reportRequest(AdReport adReport, ATAdInfo... adInfo);

    void reportClick(AdReport adReport, ATAdInfo adInfo);

    void reportReturn(AdReport adReport, ATAdInfo... adInfo);
}
