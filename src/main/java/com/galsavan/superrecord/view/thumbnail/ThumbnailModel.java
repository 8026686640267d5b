package com.galsavan.superrecord.view.thumbnail;

/**
 * One cell of the thumbnail strip: the video path, the time of the frame in milliseconds and the
 * cell size in pixels. Type 2 marks a blank placeholder cell at either end of the strip.
 */
public class ThumbnailModel {

    private String path;
    private long position;
    private int type;
    private int width;
    private int height;

    public ThumbnailModel() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
