package com.galsavan.superrecord.bean;

/** A saved recording or picture; type 1 is a picture, anything else a video. */
public class WorkModel {
    private String path;
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
