package com.galsavan.superrecord.bean;

/** The banner of v4/banner. */
public class TaskCenterBannerBean {
    private String img;

    public String getImg() {
        return img;
    }
}
