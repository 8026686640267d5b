/*
 * Network helpers: a request signature made from sorted parameters and an MD5 hex digest, and a
 * connectivity check that asks the application instance's ConnectivityManager.
 */
package com.galsavan.superrecord.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galsavan.superrecord.SuperRecordApplication;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class NetUtil {

    /**
     * The signature sent with a request: the parameters sorted by name, joined as
     * name=value&..., hashed with MD5.
     */
    public static String getRequestSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys in natural String order, so {b=2, a=1} becomes "a=1&b=2" whatever
        // the caller's map order. A null key throws here.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is written as an empty string, so a=null signs as "a=".
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return md5(sb.toString());
    }

    public static boolean isNetworkConnected() {
        Context context = SuperRecordApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager or an active network the result is false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            // %02x pads each byte to two lower-case hex digits, and a negative byte such as -1
            // prints as ff.
            for (byte b : digest.digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a missing algorithm, gives an empty string instead of an
            // exception.
            return "";
        }
    }
}
