/*
 * Pairs one colour value with three independent selection flags. The colour is final and only the
 * constructor sets it, while each flag has its own setter and changing one leaves the other two as
 * they were, so one colour can hold several picks at once.
 */
package com.galsavan.superrecord.bean;

/** A watermark colour (a colour resource) and whether it is picked for text, shadow and label. */
public class WaterColorBean {
    /**
     * A bean keeps its colour for life; to use a different colour, make a new WaterColorBean.
     */
    private final int color;
    private boolean selectText;
    private boolean selectYinYIng;
    private boolean selectBiaoQian;

    public WaterColorBean(int color, boolean selectText, boolean selectYinYIng, boolean selectBiaoQian) {
        this.color = color;
        this.selectText = selectText;
        this.selectYinYIng = selectYinYIng;
        this.selectBiaoQian = selectBiaoQian;
    }

    public int getColor() {
        return color;
    }

    public boolean isSelectText() {
        return selectText;
    }

    public void setSelectText(boolean selectText) {
        this.selectText = selectText;
    }

    public boolean isSelectYinYIng() {
        return selectYinYIng;
    }

    public void setSelectYinYIng(boolean selectYinYIng) {
        this.selectYinYIng = selectYinYIng;
    }

    public boolean isSelectBiaoQian() {
        return selectBiaoQian;
    }

    public void setSelectBiaoQian(boolean selectBiaoQian) {
        this.selectBiaoQian = selectBiaoQian;
    }
}
