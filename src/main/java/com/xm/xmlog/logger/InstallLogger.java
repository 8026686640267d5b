/*
 * Decides whether an install record must be sent and posts it. It does this once per key set:
 * uploadInstallLogIfNeed calls checkAndUploadInstallLog with the flag false and then true, and
 * that flag picks both the LogSpManager keys and the upload URL. The check compares the stored app
 * version with the current one and reads the per-identifier "report again" flags. uploadInstallLog
 * sends the chosen case and, only when the reply status is "0", clears those flags and stores the
 * current version. init seeds the stored version, so it affects only the checks that run after it.
 */
package com.xm.xmlog.logger;

import android.os.Build;
import android.text.TextUtils;

import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.base.HistoryParamHandlerUtil;
import com.xm.xmcommon.base.XMGlobal;
import com.xm.xmcommon.business.http.XMHttpRequestManager;
import com.xm.xmcommon.business.http.XMRequestCallback;
import com.xm.xmcommon.business.http.XMRequestParams;
import com.xm.xmcommon.business.shareIntall.IXMShareInstallLogUpload;
import com.xm.xmcommon.util.XMCommonUtil;
import com.xm.xmcommon.util.XMDeviceIdUtil;
import com.xm.xmcommon.util.XMStringUtil;
import com.xm.xmlog.constant.LogApiConstant;
import com.xm.xmlog.constant.LogSpConstant;
import com.xm.xmlog.manager.LogSpManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InstallLogger {
    /**
     * Marker value of pFrom that forces the attribution case and lets a successful upload clear
     * that case's pending flag.
     */
    public static final String FORM_ATTRIBUTION_INFO = "attribution_info";

    /**
     * Picks at most one case code, in a fixed priority: first a new install or version change
     * (unless pIsReset), then each identifier that is available and still flagged, then
     * attribution. If no case matches, nothing is sent. Example: stored "1.2", current "1.3" and
     * pIsReset false give isUpdate "1" and isReturn "0". A stored version equal to the current
     * one, with the IME flag set and a valid IME, gives isReturn "1".
     */
    private static synchronized void checkAndUploadInstallLog(boolean pIsIpv6, boolean pIsReset, String pFrom) {
        String appVer = LogSpManager.getInstance().getString(LogSpConstant.getSpKey("key_app_ver", pIsIpv6), "");
        boolean imeIsOk = XMDeviceIdUtil.checkIme(XMParam.getIme());
        boolean oaidIsOk = !TextUtils.isEmpty(XMParam.getOAID());
        boolean shumeiDeviceIsOk = !TextUtils.isEmpty(XMParam.getSmDeviceId());
        boolean googleAdIdIsOk = !TextUtils.isEmpty(XMParam.getGoogleAdId());
        boolean needAgain = false;
        // Below Android M the IME case never fires because needAgain stays false. On M and up the
        // flag defaults to true until a successful upload clears it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needAgain = LogSpManager.getInstance().getBoolean(LogSpConstant.getSpKey("key_install_log_need_again_report_ime", pIsIpv6), true);
        }
        boolean oaidNeedReport = false;
        // The OAID case applies only when the MDID SDK can be used; otherwise oaidNeedReport stays
        // false.
        if (XMCommonUtil.canUseMdidSdk()) {
            oaidNeedReport = LogSpManager.getInstance().getBoolean(LogSpConstant.getSpKey("key_install_log_need_again_report_oaid", pIsIpv6), true);
        }
        boolean shumeiDeviceNeedReport = LogSpManager.getInstance().getBoolean(LogSpConstant.getSpKey("key_install_log_need_again_shumei_deviceid", pIsIpv6), true);
        boolean googleAdIdNeedReport = LogSpManager.getInstance().getBoolean(LogSpConstant.getSpKey("key_install_log_need_again_google_ad_id", pIsIpv6), true);
        // Unlike the other flags this one defaults to false, so the attribution case fires only
        // after it has been requested through pFrom and left pending.
        boolean attributionInfoNeedReport = LogSpManager.getInstance().getBoolean(LogSpConstant.getSpKey("key_install_log_need_again_attribution_info", pIsIpv6), false);

        String isUpdate = "0";
        String isReturn = null;
        // no stored version, or a different one: this is a new install or an update
        boolean isNewInstall = false;
        // An empty stored version keeps isUpdate at "0". Only a stored version that differs from
        // the current one sets it to "1".
        if (TextUtils.isEmpty(appVer)) {
            isNewInstall = true;
        } else {
            if (!TextUtils.equals(appVer, XMParam.getAppVer())) {
                isUpdate = "1";
                isNewInstall = true;
            }
        }
        // With pIsReset true the install/update case is skipped even for a changed version, and
        // the call falls through to the identifier cases. The install time is recorded only when
        // this branch is taken.
        if (!pIsReset && isNewInstall) {
            isReturn = "0";
            XMGlobal.recordAppLastInstallTime();
        }
        else if (needAgain && imeIsOk)
            isReturn = "1";
        else if (oaidNeedReport && oaidIsOk)
            isReturn = "2";
        else if (shumeiDeviceNeedReport && shumeiDeviceIsOk)
            isReturn = "3";
        else if (googleAdIdNeedReport && googleAdIdIsOk)
            isReturn = "6";
        else if (FORM_ATTRIBUTION_INFO.equals(pFrom) || attributionInfoNeedReport) {
            // 多次归因信息
            LogSpManager.getInstance().putBoolean(LogSpConstant.getSpKey("key_install_log_need_again_attribution_info", pIsIpv6), true);
            // The pending flag is written before the upload, so if the upload fails, later calls
            // with any pFrom retry the attribution case. pFrom is rewritten so the success handler
            // knows to clear the flag.
            isReturn = "7";
            pFrom = FORM_ATTRIBUTION_INFO;
        }

        // When no case matched, nothing is sent, and the stored version and flags stay as they
        // were.
        if (!XMStringUtil.isEmpty(isReturn)) {
            uploadInstallLog(pIsIpv6, isUpdate, isReturn, imeIsOk, oaidIsOk, shumeiDeviceIsOk, googleAdIdIsOk, pFrom);
        }
    }

    /**
     * Seeds the stored version for both key sets. On a cover install with no version under the
     * false key, it writes the placeholder "update", so the next check sees a non-empty stored
     * version and, if it differs from the current one, reports isUpdate "1" rather than isUpdate
     * "0". The true key set then takes the false set's value if it has none of its own.
     */
    public static void init() {
        String verFromIce = LogSpManager.getInstance().getString(LogSpConstant.getSpKey("key_app_ver", false), "");
        if (XMStringUtil.isEmpty(verFromIce) && HistoryParamHandlerUtil.isCoverInstall) {
            verFromIce = "update";
            LogSpManager.getInstance().putString(LogSpConstant.getSpKey("key_app_ver", false), verFromIce);
        }
        String verFromDe = LogSpManager.getInstance().getString(LogSpConstant.getSpKey("key_app_ver", true), "");
        if (XMStringUtil.isEmpty(verFromDe) && !XMStringUtil.isEmpty(verFromIce)) {
            LogSpManager.getInstance().putString(LogSpConstant.getSpKey("key_app_ver", true), verFromIce);
        }
    }

    /**
     * Sends one record and updates local state from the reply. An empty URL for the key set skips
     * the call. Only a reply with status "0" clears the flags of the identifiers that were
     * available when the check ran and stores the current version. A failure or any other status
     * leaves the same case to be chosen again on the next check.
     */
    private static synchronized void uploadInstallLog(final boolean pIsIpv6, final String pIsUpdate, final String pIsReturn, final boolean pImeIsOk, final boolean pOaidIsOk
            , final boolean pShumeiDeviceIdIsOk, final boolean pGoogleAdIdIsOk, final String pFrom) {
        String installUrl = LogApiConstant.getInstallUrl(pIsIpv6);
        if (XMStringUtil.isEmpty(installUrl)) return;

        // The batch id is "4" for the false key set and "6" for the true one.
        String installbatchId = "4";
        if (pIsIpv6) {
            installbatchId = "6";
        }

        // 上传安装log
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("isupdate", pIsUpdate);
        paramMap.put("isreturn", pIsReturn);
        paramMap.put("installbatchid", installbatchId);
        paramMap.put("shumeidevice", XMParam.getSmDeviceId());
        paramMap.put("xmlog", XMParam.getSdkVersion());
        // The common parameter maps are merged after the fixed fields, so a common key with the
        // same name overwrites the value set above.
        paramMap.putAll(XMParam.getAppCommonParamMap());
        paramMap.putAll(XMParam.getSecondAppCommonParamMap());
        XMCommonUtil.removeKeyIfValueEmpty(paramMap);

        XMRequestParams.Builder builder = new XMRequestParams.Builder().setUrl(installUrl);
        builder.setParamMap(paramMap).post().ep().dr();
        XMHttpRequestManager.request(builder.build(), new XMRequestCallback() {
            @Override
            public void onSuccess(String pResponse) {
                try {
                    if (!TextUtils.isEmpty(pResponse)) {
                        JSONObject jsonObj = new JSONObject(pResponse);
                        String stateStr = jsonObj.optString("status", "");
                        if ("0".equals(stateStr)) {
                            if (pImeIsOk)
                                LogSpManager.getInstance()
                                        .putBoolean(LogSpConstant.getSpKey("key_install_log_need_again_report_ime", pIsIpv6), false);
                            if (pOaidIsOk)
                                LogSpManager.getInstance()
                                        .putBoolean(LogSpConstant.getSpKey("key_install_log_need_again_report_oaid", pIsIpv6), false);
                            if (pShumeiDeviceIdIsOk)
                                LogSpManager.getInstance()
                                        .putBoolean(LogSpConstant.getSpKey("key_install_log_need_again_shumei_deviceid", pIsIpv6), false);
                            if (pGoogleAdIdIsOk)
                                LogSpManager.getInstance()
                                        .putBoolean(LogSpConstant.getSpKey("key_install_log_need_again_google_ad_id", pIsIpv6), false);
                            // This is keyed on pFrom, not on the case code sent. It therefore also
                            // clears the flag when an attribution request was outranked by a
                            // higher-priority case.
                            if (FORM_ATTRIBUTION_INFO.equals(pFrom)) {
                                LogSpManager.getInstance()
                                        .putBoolean(LogSpConstant.getSpKey("key_install_log_need_again_attribution_info", pIsIpv6), false);
                            }
                            // Once the current version is stored, later checks for this key set no
                            // longer see a new install, so only the identifier and attribution
                            // cases can fire.
                            LogSpManager.getInstance().putString(LogSpConstant.getSpKey("key_app_ver", pIsIpv6), XMParam.getAppVer());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String pErrorMessage) {
            }
        });
    }

    /**
     * Shorthand with an empty pFrom, so the attribution case runs only if it is already pending.
     */
    public static synchronized void uploadInstallLogIfNeed(boolean pIsReset) {
        uploadInstallLogIfNeed(pIsReset, "");
    }

    /**
     * Sends a share-install record with isupdate and isreturn fixed at "0" and the caller's batch
     * id. It ignores the stored version and flags and writes nothing locally. pCallback may be
     * null; it is called only when the reply status is "0", never on failure or any other status.
     * Unlike uploadInstallLog, this method does not call post() on the builder.
     */
    public static synchronized void uploadShareInstallLog(String pInstallbatchId, String pShareInstallQid, final IXMShareInstallLogUpload.UploadCallback pCallback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("isupdate", "0");
        paramMap.put("isreturn", "0");
        paramMap.put("installbatchid", pInstallbatchId);
        paramMap.put("shareinstallqid", pShareInstallQid);
        paramMap.putAll(XMParam.getAppCommonParamMap());
        paramMap.putAll(XMParam.getSecondAppCommonParamMap());
        XMCommonUtil.removeKeyIfValueEmpty(paramMap);

        XMRequestParams.Builder builder = new XMRequestParams.Builder().setUrl(LogApiConstant.getShareInstallUrl());
        builder.setParamMap(paramMap).ep().dr();
        XMHttpRequestManager.request(builder.build(), new XMRequestCallback() {
            @Override
            public void onSuccess(String pResponse) {
                try {
                    if (!TextUtils.isEmpty(pResponse)) {
                        JSONObject jsonObj = new JSONObject(pResponse);
                        String stateStr = jsonObj.optString("status");
                        if ("0".equals(stateStr)) {
                            if (null != pCallback)
                                pCallback.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String pErrorMessage) {
            }
        });
    }

    /**
     * Runs the false key set before the true one. Each check decides and uploads on its own, so
     * one set can succeed while the other still has its case pending.
     */
    public static synchronized void uploadInstallLogIfNeed(boolean pIsReset, String pFrom) {
        checkAndUploadInstallLog(false, pIsReset, pFrom);
        checkAndUploadInstallLog(true, pIsReset, pFrom);
    }
}
