package com.galsavan.superrecord.pay;

import android.app.Activity;

import com.galsavan.superrecord.easypay.base.PayHandler;
import com.galsavan.superrecord.easypay.base.PayInfo;
import com.galsavan.superrecord.payment.callback.PayCallback;

/**
 * Starts a payment with the given handler (WeChat or Alipay); the result goes to the callback.
 */
public final class PayHelper {

    private PayHelper() {
    }

    public static <T extends PayInfo> void pay(PayHandler<T> handler, Activity activity, T payInfo, PayCallback callback) {
        handler.pay(activity, payInfo, callback);
    }
}
