/*
 * Shared contract that lets callers read an ad wrapper's unit id, scene id, ad info and report,
 * and set its report code.
 */
package com.quaritor.ads.adapter2;

import com.anythink.core.api.ATAdInfo;
import com.quaritor.ads.report.AdReport;

public interface AdAdapter {

    String DEFAULT_CODE = "0";

    String getAdUnitId();

    ATAdInfo getATAdInfo();

    AdReport getReport();

    String getSceneId();

    void setCode(String code);

}
