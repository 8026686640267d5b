package com.galsavan.superrecord.bean;

/**
 * A recommended search word (v3/index/search_recommend); index is its 1-based rank, set by the
 * app.
 */
public class SearhRecommendModel {
    private int index;
    private String world;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getWorld() {
        return world;
    }
}
