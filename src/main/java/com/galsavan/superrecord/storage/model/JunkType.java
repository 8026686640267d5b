/*
 * A header row in the junk list for one category, holding that category's JunkItems as expandable
 * children. It carries display data: a title, size text, an icon resource id, a check state and
 * whether a progress bar shows. It reports item type 0 and level 0, so the adapter places it at
 * the top level, apart from JunkItem rows of type 1.
 */
package com.galsavan.superrecord.storage.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class JunkType extends AbstractExpandableItem<JunkItem> implements MultiItemEntity {
    /**
     * Same codes as JunkItem's; no field here records which code a header stands for.
     */
    public static final int TYPE_PROCESS = 0;
    public static final int TYPE_SYS_CACHE = 1;
    public static final int TYPE_APK = 2;
    public static final int TYPE_TEMP = 3;
    public static final int TYPE_LOG = 4;
    public static final int TYPE_BIG_FILE = 5;
    public static final int TYPE_RESIDUAL = 6;

    //垃圾类型名称
    private String title;
    //垃圾大小
    private String totalSize;
    //图标资源
    private int iconResourceId;
    //列表选择状态
    private boolean check;
    //是否显示progressBar
    private boolean progressVisible;

    /**
     * Leaves title and size text null, the icon id zero and both flags false.
     */
    public JunkType() {
    }

    @Override
    public int getLevel() {
        // Level 0 marks a top-level row that can expand to show its children.
        return 0;
    }

    @Override
    public int getItemType() {
        // 0 separates headers from JunkItem rows, which return 1.
        return 0;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isProgressVisible() {
        return progressVisible;
    }

    public JunkType setCheck(boolean check) {
        this.check = check;
        return this;
    }

    /**
     * Setters return this so a header can be configured in one chained expression.
     */
    public JunkType setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
        return this;
    }

    public JunkType setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
        return this;
    }

    public JunkType setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String toString() {
        return "JunkType{" +
                "title='" + title + '\'' +
                ", totalSize='" + totalSize + '\'' +
                ", iconResourceId=" + iconResourceId +
                ", isCheck=" + check +
                ", isProgressVisible=" + progressVisible +
                '}';
    }

    public JunkType setTotalSize(String totalSize) {
        this.totalSize = totalSize;
        return this;
    }

    /**
     * isCheck fills check and isProgressVisible fills progressVisible; child items are not set
     * here.
     */
    public JunkType(String title, String totalSize, int iconResourceId, boolean isCheck, boolean isProgressVisible) {
        this.title = title;
        this.totalSize = totalSize;
        this.iconResourceId = iconResourceId;
        this.check = isCheck;
        this.progressVisible = isProgressVisible;
    }
}
