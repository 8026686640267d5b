/*
 * Serializable record of a local video path, its thumbnail path, its duration and whether its item
 * was tapped.
 */
package com.galsavan.superrecord.bean;

import java.io.Serializable;

public class ClipVideoModel implements Serializable {

    // 视频的本地路径
    private String path = "";
    // 视频缩略图
    private String thumbPath = "";
    // 视频时长
    private long duration = 0;
    // 是否点击了Item
    private boolean selected = false;

    /**
     * The no-arg constructor keeps the defaults: empty strings, zero duration, not selected. The
     * getters return non-null paths until a setter stores null.
     */
    public ClipVideoModel() {
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * The argument order (path, thumbPath, selected, duration) differs from the field order, and
     * both strings share a type, so swapped paths compile.
     */
    public ClipVideoModel(String path, String thumbPath, boolean selected, long duration) {
        this.path = path;
        this.thumbPath = thumbPath;
        this.selected = selected;
        this.duration = duration;
    }
}
