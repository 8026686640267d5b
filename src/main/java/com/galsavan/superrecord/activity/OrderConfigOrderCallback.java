package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Hands each Result to onOrderResult, then returns it unchanged for any later operators in the
 * chain.
 */
public final class OrderConfigOrderCallback implements Func1 {
    public final OrderConfigActivity activity;

    public OrderConfigOrderCallback(OrderConfigActivity orderConfigActivity) {
        this.activity = orderConfigActivity;
    }

    @Override
    public final Object call(Object obj) {
        OrderConfigActivity orderConfigActivity = this.activity;
        Result result = (Result) obj;
        orderConfigActivity.onOrderResult(result);
        return result;
    }
}
