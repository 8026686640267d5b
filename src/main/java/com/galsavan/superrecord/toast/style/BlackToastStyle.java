/*
 * Fixed values for the built-in toast view: a translucent dark background, white text, a text size
 * in sp and a corner radius in dp.
 */
package com.galsavan.superrecord.toast.style;

import android.graphics.Color;

/** White text on a dark rounded panel. */
public class BlackToastStyle {
    public int getBackgroundColor() {
        return 0xCC000000;
    }

    public int getTextColor() {
        return Color.WHITE;
    }

    public float getTextSize() {
        return 14f;
    }

    public int getCornerRadius() {
        return 8;
    }
}
