package com.galsavan.superrecord.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Formatting of durations and money amounts for display.
 */
public class DateUtil {

    /** "mm:ss" below one hour, "HH:mm:ss" from one hour on. */
    public static String convertSecondsToTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** The amount with two decimals, e.g. 17.5 gives "17.50". */
    public static String getPriceFrommate(float price) {
        return new BigDecimal(Float.toString(price)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The whole yuan of the amount, cut down, e.g. 19.99 gives 19. */
    public static int getPriceFrommateNumber(float price) {
        return new BigDecimal(Float.toString(price)).setScale(0, RoundingMode.DOWN).intValue();
    }
}
