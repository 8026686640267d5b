/*
 * A read-only wallet record parsed from the server; prices and the time stay strings as received,
 * and pay_type, status and type stay numeric codes.
 */
package com.galsavan.superrecord.bean;

/**
 * One wallet record: type 1 income, 2 expense, 3 withdrawal; status 1 pending, 2 paid, 3 refused.
 */
public class PurseDataBean {
    private String ordersn;
    private String price;
    private String other_price;
    private String created_at;
    /**
     * The meaning of pay_type is not defined in this class.
     */
    private int pay_type;
    private int status;
    private int type;

    public String getOrdersn() {
        return ordersn;
    }

    public String getPrice() {
        return price;
    }

    public String getOther_price() {
        return other_price;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getPay_type() {
        return pay_type;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
