/*
 * Holds two qid strings in memory and in PrefsUtil. The clean qid is the app's channel, and the
 * app qid is the clean qid followed by the install date as yyMMdd. Both read "default" until init
 * runs. init fills only missing values, so values stored on an earlier launch are kept.
 */
package com.xyz.ocelot.data;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QidManager {

    public static final String KEY_APP_QID = "key_app_qid";
    public static final String KEY_APP_CLEAN_QID = "key_app_clean_qid";
    public static final String KEY_INSTALL_DATE = "key_install_date";

    private static String appQid = "default";
    private static String cleanAppQid = "default";

    public static String getAppQid() {
        return appQid;
    }

    public static String getCleanAppQid() {
        return cleanAppQid;
    }

    public static void init(Context pContext) {
        cleanAppQid = PrefsUtil.getString2(KEY_APP_CLEAN_QID, null);
        if (TextUtils.isEmpty(cleanAppQid)) {
            cleanAppQid = ChannelUtil.getChannel(pContext);
            PrefsUtil.putString2(KEY_APP_CLEAN_QID, cleanAppQid);
        }

        appQid = PrefsUtil.getString2(KEY_APP_QID, null);
        if (TextUtils.isEmpty(appQid)) {
            // The date is stored on its own so updateCleanAppQid can rebuild the app qid with the
            // same date. Formatting uses the device's default locale and time zone.
            String date = new SimpleDateFormat("yyMMdd").format(new Date());
            PrefsUtil.putString2(KEY_INSTALL_DATE, date);
            appQid = cleanAppQid + date;
            PrefsUtil.putString2(KEY_APP_QID, appQid);
        }
    }

    /**
     * Does nothing when no install date is stored, leaving both values unchanged. Otherwise it
     * swaps the channel part and keeps the date: a new clean qid "x" with stored date D gives the
     * app qid "x" followed by D.
     */
    public static void updateCleanAppQid(String pCleanAppQid) {
        String date = PrefsUtil.getString2(KEY_INSTALL_DATE, "");
        if (TextUtils.isEmpty(date)) {
            return;
        }
        String newAppQid = pCleanAppQid + date;
        PrefsUtil.putString2(KEY_APP_CLEAN_QID, pCleanAppQid);
        PrefsUtil.putString2(KEY_APP_QID, newAppQid);
        cleanAppQid = pCleanAppQid;
        appQid = newAppQid;
    }
}
