/*
 * Holds one wheel prize: several int ids and counters, ident and value, a ShopBean in goods, and
 * an Award that holds the prize name. Only id and log_count have setters, so they are the only
 * fields callers can change after the object is built.
 */
package com.galsavan.superrecord.bean;

/**
 * One prize of the lucky wheel (v4/turnplate_list, v4/turnplate_verification). goods is set when
 * the prize is a shop item.
 */
public class TurnplateBean {
    private int id;
    private String ident;
    private int value;
    private int resId;
    private int oeid;
    private int ordersid;
    private int turnplate_id;
    private int user_gold_log_id;
    private int log_count;
    /**
     * Stays null unless it is filled in, so check it before reading any ShopBean field.
     */
    private ShopBean goods;
    /**
     * Can be null like goods; getAward().getName() needs a check on the Award first.
     */
    private Award award;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdent() {
        return ident;
    }

    public int getValue() {
        return value;
    }

    public int getResId() {
        return resId;
    }

    public int getOeid() {
        return oeid;
    }

    public int getOrdersid() {
        return ordersid;
    }

    public int getTurnplate_id() {
        return turnplate_id;
    }

    public int getUser_gold_log_id() {
        return user_gold_log_id;
    }

    public int getLog_count() {
        return log_count;
    }

    public void setLog_count(int log_count) {
        this.log_count = log_count;
    }

    public ShopBean getGoods() {
        return goods;
    }

    public Award getAward() {
        return award;
    }

    /** The prize as the wheel names it. */
    public static class Award {
        private String name;

        public String getName() {
            return name;
        }
    }
}
