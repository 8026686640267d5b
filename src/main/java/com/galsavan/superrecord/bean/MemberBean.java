package com.galsavan.superrecord.bean;

/** One membership plan of v5/getMemberTypeList, with its price and list price. */
public class MemberBean {
    private int id;
    private String price;
    private String marketprice;

    public int getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getMarketprice() {
        return marketprice;
    }
}
