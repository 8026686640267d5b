package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Hands each Result to onNetEaseResult and returns it unchanged so later operators receive it.
 */
public final class OrderConfigNetEaseCallback implements Func1 {
    public final OrderConfigActivity activity;

    public OrderConfigNetEaseCallback(OrderConfigActivity orderConfigActivity) {
        this.activity = orderConfigActivity;
    }

    @Override
    public final Object call(Object obj) {
        OrderConfigActivity orderConfigActivity = this.activity;
        Result result = (Result) obj;
        orderConfigActivity.onNetEaseResult(result);
        return result;
    }
}
