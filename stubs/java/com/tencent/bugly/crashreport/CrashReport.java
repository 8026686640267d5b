// Stand-in for Tencent Bugly's CrashReport: a crash-report service, which can't be reached here.
// The real SDK would upload crashes to its server; this one only keeps the settings it is given
// and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static boolean developmentDevice;

    public static class UserStrategy {
        private final Context context;
        private String deviceId;
        private String deviceModel;
        private String appChannel;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public void setDeviceID(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i("CrashReport", "crash reporting for " + appId + " on " + strategy.deviceModel + " (" + strategy.appChannel
                + (developmentDevice ? ", development device" : "") + "): no crash server here, nothing is sent");
    }
}
