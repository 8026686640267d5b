package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Hands each Result to onRechargeUpdateResult, then returns the same object unchanged to later
 * operators.
 */
public final class OrderConfigRechargeUpdateCallback implements Func1 {
    public final OrderConfigActivity activity;

    public OrderConfigRechargeUpdateCallback(OrderConfigActivity orderConfigActivity) {
        this.activity = orderConfigActivity;
    }

    @Override
    public final Object call(Object obj) {
        OrderConfigActivity orderConfigActivity = this.activity;
        Result result = (Result) obj;
        orderConfigActivity.onRechargeUpdateResult(result);
        return result;
    }
}
