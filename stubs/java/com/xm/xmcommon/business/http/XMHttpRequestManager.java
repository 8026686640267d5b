// Stand-in for the XM common SDK's HTTP client (private SDK, not available here). The SDK's server
// can't be reached from this build, so nothing is sent: every request ends in onFailure, delivered
// on the main thread as a failed network call would be.
package com.xm.xmcommon.business.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class XMHttpRequestManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private XMHttpRequestManager() {
    }

    public static void request(XMRequestParams params, XMRequestCallback callback) {
        if (callback == null) {
            return;
        }
        String message;
        if (params == null || TextUtils.isEmpty(params.getUrl())) {
            message = "empty url";
        } else {
            message = "no server reachable: " + params.getUrl();
        }
        MAIN.post(() -> callback.onFailure(message));
    }
}
