package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Hands each Result to onMobileResult and returns that same Result unchanged to later operators.
 */
public final class OrderConfigMobileCallback implements Func1 {
    public final OrderConfigActivity activity;

    public OrderConfigMobileCallback(OrderConfigActivity orderConfigActivity) {
        this.activity = orderConfigActivity;
    }

    @Override
    public final Object call(Object obj) {
        OrderConfigActivity orderConfigActivity = this.activity;
        Result result = (Result) obj;
        orderConfigActivity.onMobileResult(result);
        return result;
    }
}
