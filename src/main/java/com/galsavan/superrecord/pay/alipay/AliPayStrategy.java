package com.galsavan.superrecord.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.galsavan.superrecord.easypay.base.PayHandler;
import com.galsavan.superrecord.payment.callback.PayCallback;

/**
 * Stand-in for the Alipay SDK payment (its PayTask is not part of this build): no Alipay client
 * can be reached, so every order is reported as failed and nothing is paid.
 */
public class AliPayStrategy implements PayHandler<AliPayInfo> {

    /** Alipay's result status for an order whose payment failed. */
    public static final int ERR_PAY_FAILED = 4000;
    /** The order string is missing. */
    public static final int ERR_INVALID_ORDER = 1001;

    @Override
    public void pay(Activity activity, AliPayInfo payInfo, PayCallback callback) {
        if (callback == null) {
            return;
        }
        if (payInfo == null || TextUtils.isEmpty(payInfo.getOrderInfo())) {
            callback.fail(ERR_INVALID_ORDER, "订单参数不合法");
            return;
        }
        callback.fail(ERR_PAY_FAILED, "支付宝支付不可用");
    }
}
