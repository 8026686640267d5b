// Stand-in for the XM common SDK's install-history helper (private SDK, not available here):
// isCoverInstall is true when this app was updated over an earlier install (the package's first
// install time differs from its last update time), as read from PackageManager in handle().
package com.xm.xmcommon.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class HistoryParamHandlerUtil {
    public static boolean isCoverInstall;

    private HistoryParamHandlerUtil() {
    }

    public static void handle(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            isCoverInstall = info.firstInstallTime != info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            isCoverInstall = false;
        }
    }
}
