package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Hands each Result to onRechargeResult and returns it unchanged so the chain continues.
 */
public final class OrderConfigRechargeCallback implements Func1 {
    public final OrderConfigActivity activity;

    public OrderConfigRechargeCallback(OrderConfigActivity orderConfigActivity) {
        this.activity = orderConfigActivity;
    }

    @Override
    public final Object call(Object obj) {
        OrderConfigActivity orderConfigActivity = this.activity;
        Result result = (Result) obj;
        orderConfigActivity.onRechargeResult(result);
        return result;
    }
}
