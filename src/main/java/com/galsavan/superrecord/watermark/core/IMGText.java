/*
 * Holds one piece of text and the settings used to lay it out and style it, as a mutable,
 * serializable bean. The three constructors each set a different group of fields: colour and
 * orientation only, or those plus the style colours and flags, or those plus the layout values.
 * Any field a constructor skips keeps its initializer default. Setters can change any field
 * afterwards. isEmpty and length treat null text the same as an empty string.
 */
package com.galsavan.superrecord.watermark.core;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.galsavan.superrecord.R;

import java.io.Serializable;

/**
 * Implements Serializable, so any new field must also be serializable or transient; every current
 * field is a primitive or a String.
 */
public class IMGText implements Serializable {
    private String text;
    /**
     * The default is a colour resource id, not a packed ARGB value, and every constructor replaces
     * it with the int the caller passes.
     */
    private int color = R.color.water_color_2;
    private int rowCount = 1;
    private float scale = 1;
    /**
     * WRAP_CONTENT is a negative layout constant, so width and height hold that constant unless
     * the third constructor or a setter supplies real sizes.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean isVertical =false;
    // style
    private float   space = 1;
    /**
     * Both stay 0 unless the third constructor or a setter assigns them.
     */
    private float   defaultChildWitdh = 0;
    private float   defaultChildHeight = 0;



    //描边 样式
    private int colorYinYing = R.color.water_color_15;
    /**
     * This has the same default resource as colorYinYing; only the second constructor or the
     * setters change either of them.
     */
    private int colorBiaoQian = R.color.water_color_15;
    private boolean isBold = false;
    private boolean isLin = false;
    private boolean isUNLin = false;

    /**
     * Sets only text, colour and orientation, so rowCount, scale and space stay at 1, the size
     * stays WRAP_CONTENT, and the style fields keep their defaults.
     */
    public IMGText(String text, int color, boolean isVertical) {
        this.text = text;
        this.color = color;
        this.isVertical = isVertical;
    }

    /**
     * Adds the two style colours and the three flags, but the layout fields (row count, scale,
     * size, spacing, child sizes) keep their defaults.
     */
    public IMGText(String text, int color, boolean isVertical,int colorYinYing, int colorBiaoQian, boolean isBold,boolean isLin,boolean isUNLin) {
        this.text = text;
        this.color = color;
        this.isVertical = isVertical;

        this.colorYinYing = colorYinYing;
        this.colorBiaoQian =  colorBiaoQian;
        this.isBold = isBold;
        this.isLin = isLin;
        this.isUNLin = isUNLin;
    }
    /**
     * Sets the layout fields, while the style fields keep their defaults: both extra colours stay
     * water_color_15 and the three flags stay false.
     */
    public IMGText(String text, int color, int rowCount, float scale, int width, int height, boolean isVertical, float space, float defaultChildWitdh , float defaultChildHeight) {
        this.text = text;
        this.color = color;
        this.rowCount = rowCount;
        this.scale = scale;
        this.width = width;
        this.height = height;
        this.isVertical = isVertical;
        this.space = space;
        this.defaultChildWitdh = defaultChildWitdh;
        this.defaultChildHeight = defaultChildHeight;
    }
    /**
     * TextUtils.isEmpty returns true for both null and "", so a null text counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(this.text);
    }
    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public int getRowCount() {
        return rowCount;
    }

    public float getScale() {
        return scale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Checking isEmpty first avoids calling length on a null text: null or "" gives 0, and "ab"
     * gives 2 because String.length counts UTF-16 units.
     */
    public int length() {
        if (isEmpty()) {
            return 0;
        }
        return text.length();
    }

    public boolean isVertical() {
        return isVertical;
    }

    public float getSpace() {
        return space;
    }

    public float getDefaultChildWitdh() {
        return defaultChildWitdh;
    }

    public float getDefaultChildHeight() {
        return defaultChildHeight;
    }


    public int getColorYinYing() {
        return colorYinYing;
    }

    public int getColorBiaoQian() {
        return colorBiaoQian;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isLin() {
        return isLin;
    }

    public boolean isUNLin() {
        return isUNLin;
    }


    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSpace(float space) {
        this.space = space;
    }

    public void setDefaultChildWitdh(float defaultChildWitdh) {
        this.defaultChildWitdh = defaultChildWitdh;
    }

    public void setDefaultChildHeight(float defaultChildHeight) {
        this.defaultChildHeight = defaultChildHeight;
    }


    public void setColorYinYing(int colorYinYing) {
        this.colorYinYing = colorYinYing;
    }

    public void setColorBiaoQian(int colorBiaoQian) {
        this.colorBiaoQian = colorBiaoQian;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setLin(boolean lin) {
        isLin = lin;
    }

    public void setUNLin(boolean UNLin) {
        isUNLin = UNLin;
    }



    @Override
    public String toString() {
        // Only the core layout fields are printed; space, the default child sizes and all style
        // fields are left out, so instances that differ only in those print the same.
        return "IMGText{" +
                "text='" + text + '\'' +
                ", color=" + color +
                ", rowCount=" + rowCount +
                ", scale=" + scale +
                ", width=" + width +
                ", height=" + height +
                ", isVertical=" + isVertical +
                '}';
    }
}
