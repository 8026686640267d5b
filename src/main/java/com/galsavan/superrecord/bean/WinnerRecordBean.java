package com.galsavan.superrecord.bean;

/** One winner of the lucky draw (v4/winner_record): who won what. */
public class WinnerRecordBean {
    private String name;
    private String goods;

    public String getName() {
        return name;
    }

    public String getGoods() {
        return goods;
    }
}
