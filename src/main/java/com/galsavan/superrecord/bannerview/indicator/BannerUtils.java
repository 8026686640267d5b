/*
 * Static helpers for the banner indicator. They convert dp to pixels with the system display
 * density and wrap a position into the range of a page count. They also pick a start position at
 * or below 500 and gate error-level logging behind one shared static debug flag that setDebug
 * sets.
 */
package com.galsavan.superrecord.bannerview.indicator;

import android.content.res.Resources;
import android.util.Log;

public class BannerUtils {
    private final static String TAG = "BVP";
    private static boolean debug;

    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The added 0.5 rounds to the nearest pixel before truncation, so 8dp at density 2.75
        // gives 22.0 + 0.5, which becomes 22.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Get the real position of indicator.
     *
     * @param currentItem Current position.
     * @param count       count.
     */
    public static int getRealPosition(int currentItem, int count) {
        if (count == 0) {
            return 0;
        }
        // Adding count first lets an index one step below zero wrap, so currentItem -1 with count
        // 5 gives 4, and 7 with count 5 gives 2.
        return (currentItem + count) % count;
    }

    public static int getMiddlePosition(int count) {
        int mid = 500; // largest multiple of count that does not exceed 500
        // Count must be nonzero, or the modulo throws ArithmeticException; count 3 gives 500 - 2 =
        // 498.
        return mid - mid % count;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        BannerUtils.debug = debug;
    }

    public static void log(String message) {
        if (isDebug()) {
            logError(TAG, message);
        }
    }

    public static void logError(String tag, String message) {
        if (isDebug()) {
            Log.e(tag, message);
        }
    }
}
