package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class OrderConfigThirdResultFunc implements Func1 {
    public final OrderConfigActivity activity;

    public OrderConfigThirdResultFunc(OrderConfigActivity activity) {
        this.activity = activity;
    }

    /**
     * A non-Result value throws ClassCastException before onVideoResult runs, so the activity
     * never sees it.
     */
    @Override public final Object call(Object value) {
        OrderConfigActivity activity = this.activity;
        Result result = (Result) value;
        activity.onVideoResult(result);
        return result;
    }
}
