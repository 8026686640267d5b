/*
 * Returns the device's Android release string, brand and model, read directly from the fixed Build
 * constants the platform sets.
 */
package com.galsavan.superrecord.utils;

import android.os.Build;

/** The device's system version, brand and model. */
public class SystemUtil {
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
