package com.galsavan.superrecord.bean;

/** One share setting of v4/shareConfig, picked by its type. */
public class ShareConfigBean {
    private int type;

    public int getType() {
        return type;
    }
}
