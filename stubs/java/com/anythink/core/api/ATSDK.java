// Stand-in for the AnyThink (TopOn) SDK's ATSDK (the vendor SDK can't be had here): init succeeds
// locally without any network call; no ad network is reachable, so every ad load fails.
package com.anythink.core.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class ATSDK {
    private static final String TAG = "anythink";
    private static boolean networkLogDebug;

    public static void init(Context context, String appId, String appKey, ATNetworkConfig networkConfig,
                            ATSDKInitListener listener) {
        String error = null;
        if (context == null) {
            error = "context is null";
        } else if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            error = "appId or appKey is empty";
        }
        if (networkLogDebug) {
            Log.i(TAG, "init: " + (error == null ? "ok" : error));
        }
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onSuccess();
        } else {
            listener.onFail(error);
        }
    }

    /**
     * Here the flag only decides whether init logs its one result line; in the SDK it turns on
     * detailed logs of the ad requests.
     */
    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static String getSDKVersionName() {
        return "6.2.87";
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        if (callback != null) {
            callback.deviceInfo(Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        }
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integrationChecking: stand-in SDK, no ad network integrated");
    }
}
