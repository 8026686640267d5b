/*
 * Stores a floating view's width and height as floats; the class has setters only and no getters.
 */
package com.galsavan.superrecord.bean;

/** Size of a floating window's view. */
public class FloatWindowParams {
    private float viewWidth;
    private float viewHeight;

    public void setViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setViewHeight(float viewHeight) {
        this.viewHeight = viewHeight;
    }
}
