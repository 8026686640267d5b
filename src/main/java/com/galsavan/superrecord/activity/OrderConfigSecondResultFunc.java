package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class OrderConfigSecondResultFunc implements Func1 {
    public final OrderConfigActivity activity;

    public OrderConfigSecondResultFunc(OrderConfigActivity activity) {
        this.activity = activity;
    }

    /**
     * An exception from onMobileUpdateResult becomes onError in the map operator, so the Result is
     * not emitted.
     */
    @Override public final Object call(Object value) {
        OrderConfigActivity activity = this.activity;
        Result result = (Result) value;
        activity.onMobileUpdateResult(result);
        return result;
    }
}
