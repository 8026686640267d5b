/*
 * Pairs a gold total with a list of CionBean records. getList returns the stored list itself, so
 * changes made through it affect this object.
 */
package com.galsavan.superrecord.bean;

import java.util.List;

public class GoldLogModel {

    private int gold;
    private List<CionBean> list;

    public int getGold() {
        return gold;
    }

    public List<CionBean> getList() {
        return list;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setList(List<CionBean> list) {
        this.list = list;
    }
}
