/*
 * Wraps the WeChat order fields handed to the pay flow; toString prints the wrapped object.
 */
package com.galsavan.superrecord.pay;

import com.galsavan.superrecord.bean.WXPayParams;

public class PaymentParams {
    public WXPayParams wxPayParams;

    public PaymentParams(WXPayParams wxPayParams) {
        this.wxPayParams = wxPayParams;
    }

    @Override
    public String toString() {
        return "PaymentParams{" +
                "wxPayParams=" + wxPayParams +
                '}';
    }
}
