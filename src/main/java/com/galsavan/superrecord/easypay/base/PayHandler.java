package com.galsavan.superrecord.easypay.base;

import android.app.Activity;

import com.galsavan.superrecord.payment.callback.PayCallback;

/**
 * Each handler accepts one PayInfo type, and results go to the given callback.
 */
public interface PayHandler<T extends PayInfo> {
    /**
     * 开始支付
     *
     * @param activity
     * @param payInfo
     * @param callback
     */
    void pay(Activity activity, T payInfo, PayCallback callback);
}
