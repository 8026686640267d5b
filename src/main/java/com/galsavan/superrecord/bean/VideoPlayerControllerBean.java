/*
 * Holds what the video pager needs to load a page, with a getter and setter for each field.
 * Callers fill it and pass it on, which being Serializable allows through an Intent or Bundle.
 * Unset strings stay null and unset ints stay 0.
 */
package com.galsavan.superrecord.bean;

import java.io.Serializable;

/** What the video pager shows and how it loads more: source type, page, search text and owner. */
public class VideoPlayerControllerBean implements Serializable {
    private String type;
    private String uid;
    private String searchText;
    private int inputType;
    private int pageSize;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
