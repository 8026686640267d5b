/*
 * init reads the screen width and density once from the application. dip2px uses that stored
 * density, while px2dip and getScreenSize read the current metrics of the given context.
 */
package com.galsavan.superrecord.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.List;

/** Screen size and density, read once at start. */
public class DeviceUtil {
    public static int SCREEN_WIDTH;
    /**
     * Stays 1 until init runs, so dip2px then returns the dp value rounded.
     */
    private static float density = 1f;

    public static void init(Application application) {
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        density = dm.density;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        // For example, 100 px at density 3 gives 33.33 + 0.5, which becomes 33.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** [0] the width, [1] the height in px. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** Brings the app's task back to the front. */
    public static void backToApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Lists this app's own tasks. The first one is brought to the front; with none, nothing
        // happens.
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            tasks.get(0).moveToFront();
        }
    }
}
