package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Hands each Result to onBuyResult, then returns the same object to any later operators.
 */
public final class OrderConfigBuyCallback implements Func1 {
    public final OrderConfigActivity activity;

    public OrderConfigBuyCallback(OrderConfigActivity orderConfigActivity) {
        this.activity = orderConfigActivity;
    }

    @Override
    public final Object call(Object obj) {
        OrderConfigActivity orderConfigActivity = this.activity;
        Result result = (Result) obj;
        orderConfigActivity.onBuyResult(result);
        return result;
    }
}
