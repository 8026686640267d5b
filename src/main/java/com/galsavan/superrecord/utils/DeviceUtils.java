/*
 * Small standalone checks: whether a connected network is active, whether a service with a given
 * class name is running, and a filter that strips whitespace from typed text.
 */
package com.galsavan.superrecord.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.widget.EditText;

public class DeviceUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 8.0, getRunningServices reports only the caller's own services.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            // Matches the fully qualified class name exactly.
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps spaces and line breaks out of what is typed into the field. */
    public static void setEditTextInhibitInputSpaChat(EditText editText) {
        // Returning null keeps the input as typed. Otherwise the input is replaced by itself
        // without whitespace, so pasting "a b\n" inserts "ab".
        InputFilter filter = (source, start, end, dest, dstart, dend) ->
                source.toString().matches(".*[\\s]+.*") ? source.toString().replaceAll("\\s", "") : null;
        // Replaces any filters already set on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{filter});
    }
}
