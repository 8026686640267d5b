// Stand-in for the XM common SDK's parameter getters (private SDK, not available here). Values come
// from this device: Build fields, Settings.Secure.ANDROID_ID, the package version, and a random id
// stored once in the SDK's preferences. Identifiers owned by other SDKs (OAID, Shumei, Google
// advertising id) are empty, as those SDKs are not part of this build. Device identifiers are read
// only after XMCommonManager.init (user consent).
package com.xm.xmcommon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.xm.xmcommon.base.XMGlobal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class XMParam {
    private static final String SDK_VERSION = "1.0.0";
    private static final String KEY_DEVICE_ID = "key_device_id";

    private XMParam() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    public static String getCleanAppQid() {
        XMCommonConfig config = XMGlobal.getConfig();
        return config == null ? "" : config.getAppQid();
    }

    private static String getAppTypeId() {
        XMCommonConfig config = XMGlobal.getConfig();
        return config == null ? "" : config.getAppTypeId();
    }

    public static String getAppVer() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static String getAppVerInt() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * A random id made on first use after consent and kept in the SDK's preferences.
     */
    public static synchronized String getDeviceId() {
        if (!XMGlobal.isInitialized()) {
            return "";
        }
        SharedPreferences sp = XMGlobal.getSp();
        String id = sp.getString(KEY_DEVICE_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    private static String getAndroidId() {
        Context context = XMGlobal.getContext();
        if (!XMGlobal.isInitialized() || context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The IMEI, readable only below Android 10 with READ_PHONE_STATE granted; empty otherwise.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIme() {
        Context context = XMGlobal.getContext();
        if (!XMGlobal.isInitialized() || context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String ime = tm == null ? null : tm.getDeviceId();
            return ime == null ? "" : ime;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getOAID() {
        return "";
    }

    public static String getSmDeviceId() {
        return "";
    }

    public static String getGoogleAdId() {
        return "";
    }

    /**
     * A new mutable map on each call: app and device description.
     */
    public static Map<String, String> getAppCommonParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("apptypeid", getAppTypeId());
        map.put("appqid", getCleanAppQid());
        map.put("appver", getAppVer());
        map.put("appverint", getAppVerInt());
        map.put("deviceid", getDeviceId());
        map.put("os", "Android");
        map.put("osversion", Build.VERSION.RELEASE);
        map.put("device", Build.MODEL);
        map.put("devicebrand", Build.BRAND);
        map.put("pixel", getPixel());
        map.put("istest", isTest() ? "1" : "0");
        return map;
    }

    /**
     * A new mutable map on each call: the device identifiers.
     */
    public static Map<String, String> getSecondAppCommonParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("androidid", getAndroidId());
        map.put("ime", getIme());
        map.put("oaid", getOAID());
        map.put("smdeviceid", getSmDeviceId());
        map.put("googleadid", getGoogleAdId());
        return map;
    }

    private static boolean isTest() {
        XMCommonConfig config = XMGlobal.getConfig();
        return config != null && config.isTest();
    }

    private static String getPixel() {
        Context context = XMGlobal.getContext();
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    private static PackageInfo getPackageInfo() {
        Context context = XMGlobal.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
