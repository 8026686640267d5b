package com.galsavan.superrecord.pay.alipay;

import com.galsavan.superrecord.easypay.base.PayInfo;

/**
 * The signed Alipay order string the server returns for an order.
 */
public class AliPayInfo implements PayInfo {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
