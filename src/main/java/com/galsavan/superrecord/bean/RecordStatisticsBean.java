/*
 * Carries statistics about one recording session: a duration, definition, watermark flag, start
 * and end times and pause count that callers set, plus app version, system version and device
 * type. Those last three getters work their values out at call time from the running application
 * and SystemUtil instead of returning the stored fields. Every other accessor only reads or writes
 * its field, with no checks.
 */
package com.galsavan.superrecord.bean;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.utils.SystemUtil;

public class RecordStatisticsBean {

    private long time;
    private String definition; //清晰度
    private int watermark;
    private String start_time;
    private String end_time;
    private int pause_count;
    private String app_version;
    private String system_version;
    private String unit_type;


    public String getDefinition() {
        return definition;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getPause_count() {
        return pause_count;
    }

    public String getStart_time() {
        return start_time;
    }

    /**
     * Calls SystemUtil on every call, so this does not return the value passed to
     * setSystem_version.
     */
    public String getSystem_version() {

        return SystemUtil.getSystemVersion();

    }

    public long getTime() {
        return time;
    }

    /**
     * Joins the device brand and model with an underscore. For example, brand "brandA" and model
     * "m1" give "brandA_m1".
     */
    public String getUnit_type() {
        return SystemUtil.getDeviceBrand() + "_" + SystemUtil.getSystemModel();
    }

    public int getWatermark() {
        return watermark;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setPause_count(int pause_count) {
        this.pause_count = pause_count;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }

    public void setWatermark(int watermark) {
        this.watermark = watermark;
    }

    /**
     * Looks up this application's own package with flags 0 and returns its versionName. A
     * NameNotFoundException is printed and gives an empty string. The outer catch swallows any
     * other Throwable from the lookup, which also gives an empty string, so callers never see an
     * exception from this getter.
     */
    public String getApp_version() {

        try {
            PackageManager manager;
            PackageInfo info = null;
            manager = SuperRecordApplication.getInstance().getPackageManager();
            try {
                info = manager.getPackageInfo(SuperRecordApplication.getInstance().getPackageName(), 0);

                String version = info.versionName;

                return version;

            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();

                return "";

            }
        } catch (Throwable e) {


        }

        return "";
    }
}
