/*
 * Plain mutable holder for an app's package name, version name and version code, built either
 * empty and then filled by setters or all at once by the three-argument constructor.
 */
package com.galsavan.superrecord.storage.model;

public class AppVersionInfo {

    private String packageName;
    private String versionName;
    private int versionCode;

    /**
     * Leaves both strings null and versionCode zero until their setters run.
     */
    public AppVersionInfo() {
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public AppVersionInfo(String packageName, String versionName, int versionCode) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }
}
