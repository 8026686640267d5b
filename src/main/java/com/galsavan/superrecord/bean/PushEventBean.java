package com.galsavan.superrecord.bean;

/** The message tab a push opened the message screen on. */
public class PushEventBean {
    private final int index;

    public PushEventBean(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
