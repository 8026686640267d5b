/*
 * Wraps one boolean scroll flag, and the one-argument constructor stores its index parameter as
 * that flag.
 */
package com.galsavan.superrecord.bean;

public class ScrollEventBean {

    private boolean scroll;

    public ScrollEventBean() {
    }



    public boolean getScroll() {
        return scroll;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public ScrollEventBean( boolean index) {
        this.scroll = index;
    }
}
