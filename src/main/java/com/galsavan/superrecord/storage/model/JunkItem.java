/*
 * A child row in the junk list that pairs a JunkInfo, an AppProcessInfo, or both with a category
 * code and a check state. Its item type is fixed at 1, while JunkType headers report 0, so the
 * multi-item adapter can tell the two row kinds apart.
 */
package com.galsavan.superrecord.storage.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class JunkItem implements MultiItemEntity {
    /**
     * These category codes match JunkType's constants and the cases of JunkScanResult.getListAt.
     */
    public static final int TYPE_PROCESS = 0;
    public static final int TYPE_SYS_CACHE = 1;
    public static final int TYPE_APK = 2;
    public static final int TYPE_TEMP = 3;
    public static final int TYPE_LOG = 4;
    public static final int TYPE_BIG_FILE = 5;
    public static final int TYPE_RESIDUAL = 6;

    //垃圾信息
    private JunkInfo junkInfo;
    //此条垃圾在垃圾类型列表中的选择状态
    private boolean check;
    //垃圾类型标志
    private int type;

    //进程信息，其中processName指进程名，pid指进程id，icon指应用图标
    private AppProcessInfo appProcessInfo;

    public JunkItem(JunkInfo junkInfo, int type) {
        this.junkInfo = junkInfo;
        this.type = type;
    }

    @Override
    public int getItemType() {
        // Every item reports 1 whatever its type field holds; type names the junk category, not
        // the view kind.
        return 1;
    }

    public AppProcessInfo getAppProcessInfo() {
        return appProcessInfo;
    }

    public JunkInfo getJunkInfo() {
        return junkInfo;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * Setters return this so several can be chained after construction.
     */
    public JunkItem setAppProcessInfo(AppProcessInfo appProcessInfo) {
        this.appProcessInfo = appProcessInfo;
        return this;
    }

    public JunkItem setCheck(boolean check) {
        this.check = check;
        return this;
    }

    public JunkItem setJunkInfo(JunkInfo junkInfo) {
        this.junkInfo = junkInfo;
        return this;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Process entries start checked, typed TYPE_PROCESS, with a null JunkInfo.
     */
    public JunkItem(AppProcessInfo appProcessInfo) {
        this.appProcessInfo = appProcessInfo;
        this.check = true;
        this.type = TYPE_PROCESS;
    }

    /**
     * Leaves type at 0, which equals TYPE_PROCESS, and check false.
     */
    public JunkItem(JunkInfo junkInfo, AppProcessInfo appProcessInfo) {
        this.junkInfo = junkInfo;
        this.appProcessInfo = appProcessInfo;
    }
}
