/*
 * Wraps a single int isPraise with a getter and setter.
 */
package com.galsavan.superrecord.bean;

public class CheckPraiseBean {

    private int isPraise;

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }
}
