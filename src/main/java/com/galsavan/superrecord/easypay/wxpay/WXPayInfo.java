/*
 * Holds one payment order for the WeChat SDK. Its seven public string fields carry the signed
 * request that WXPayManager checks for non-empty values and copies into a PayReq. Type, uid,
 * ordersn, status and price carry further order data that WXPayManager does not read. Gson can
 * fill it from JSON, and because it is Serializable it can be put into a Bundle or Intent.
 */
package com.galsavan.superrecord.easypay.wxpay;

import com.galsavan.superrecord.easypay.base.PayInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信
 *
 */

public class WXPayInfo implements PayInfo, Serializable {

    /**
     * All seven public fields must be non-empty, or WXPayManager.pay rejects the order with
     * ERR_INVALID_ORDER.
     */
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * package is a Java keyword, so the field is named _package and Gson maps the JSON key package
     * onto it.
     */
    @SerializedName("package")
    public String _package;
    public String noncestr;
    public String timestamp;
    public String sign;
    private int type;
    private int uid;
    private String ordersn;
    private int status;
    private float price;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public float getPrice() {
        return price;
    }

    public String getSign() {
        return sign;
    }

    public int getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String get_package() {
        return _package;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void set_package(String _package) {
        this._package = _package;
    }

    /**
     * Prints only the seven request fields; type, uid, ordersn, status and price are left out.
     */
    @Override
    public String toString() {
        return "WXPayInfo{" +
                "appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", _package='" + _package + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
