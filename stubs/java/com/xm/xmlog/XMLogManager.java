// Stand-in for the XM log SDK's entry point (private SDK, not available here). init prepares and runs
// the install-log check of the in-tree InstallLogger; reportActivityLog builds the report and hands it
// to XMHttpRequestManager, which has no server to reach and reports failure.
package com.xm.xmlog;

import android.util.Log;

import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.business.http.XMHttpRequestManager;
import com.xm.xmcommon.business.http.XMRequestCallback;
import com.xm.xmcommon.business.http.XMRequestParams;
import com.xm.xmcommon.util.XMCommonUtil;
import com.xm.xmlog.bean.XMActivityBean;
import com.xm.xmlog.constant.LogApiConstant;
import com.xm.xmlog.logger.InstallLogger;

import java.util.HashMap;
import java.util.Map;

public final class XMLogManager {
    private static final String TAG = "XMLogManager";
    private static final XMLogManager INSTANCE = new XMLogManager();

    private XMLogManager() {
    }

    public static XMLogManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        InstallLogger.init();
        InstallLogger.uploadInstallLogIfNeed(false);
    }

    public void reportActivityLog(XMActivityBean bean) {
        if (bean == null) {
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("actentryid", bean.getActentryid());
        paramMap.put("entrytype", bean.getEntrytype());
        paramMap.put("actid", bean.getActid());
        paramMap.put("subactid", bean.getSubactid());
        paramMap.put("materialid", bean.getMaterialid());
        paramMap.put("type", bean.getType());
        paramMap.putAll(XMParam.getAppCommonParamMap());
        XMCommonUtil.removeKeyIfValueEmpty(paramMap);

        XMRequestParams params = new XMRequestParams.Builder()
                .setUrl(LogApiConstant.getActivityUrl())
                .setParamMap(paramMap)
                .post()
                .build();
        XMHttpRequestManager.request(params, new XMRequestCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.d(TAG, "activity log not sent: " + errorMessage);
            }
        });
    }
}
