/*
 * Serializable payment record with an order number, float price, status, payment type, user id and
 * a public _return string.
 */
package com.galsavan.superrecord.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AliPayInfo implements Serializable {

    /**
     * return is a Java keyword, so Gson binds the JSON key "return" to _return through
     * SerializedName. Renaming the field keeps the mapping, but changing the annotation value
     * breaks it.
     */
    @SerializedName("return")
    public String  _return ;

    /**
     * The other fields have no annotations, so Gson matches them by their exact field names.
     */
    private String ordersn;  //订单号

    private float price;     //金额

    private int status;     //状态

    private int type;      //支付方式

    private int uid;       //用户id


    public String getOrdersn() {
        return ordersn;
    }

    public float getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String get_return() {
        return _return;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void set_return(String _return) {
        this._return = _return;
    }
}
