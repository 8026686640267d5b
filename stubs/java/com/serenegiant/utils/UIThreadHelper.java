// Stand-in for UIThreadHelper of serenegiant's libcommon (com.serenegiant:common is not served here):
// runs a task on the main thread after a delay.
package com.serenegiant.utils;

import android.os.Handler;
import android.os.Looper;

public final class UIThreadHelper {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private UIThreadHelper() {
    }

    public static void runOnUiThread(Runnable task, long delayMillis) {
        UI_HANDLER.postDelayed(task, delayMillis);
    }
}
