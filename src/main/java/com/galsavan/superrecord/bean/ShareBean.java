/*
 * Describes one share target: its package and class name identify the component an explicit Intent
 * can start, and the label and icon are what the list shows. All four fields are filled through
 * setters after construction.
 */
package com.galsavan.superrecord.bean;

import android.graphics.drawable.Drawable;

/** An app that can receive a shared video. */
public class ShareBean {
    private String appName;
    private String packageName;
    /**
     * Together with packageName, this names the activity that receives the share.
     */
    private String className;
    private Drawable icon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
