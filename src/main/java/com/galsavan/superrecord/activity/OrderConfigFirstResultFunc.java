package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class OrderConfigFirstResultFunc implements Func1 {
    public final OrderConfigActivity activity;

    public OrderConfigFirstResultFunc(OrderConfigActivity activity) {
        this.activity = activity;
    }

    /**
     * Pass-through map: the value must be a Result or the cast throws, ending the stream with
     * onError.
     */
    @Override public final Object call(Object value) {
        OrderConfigActivity activity = this.activity;
        Result result = (Result) value;
        activity.onUpdateVideoResult(result);
        return result;
    }
}
