package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class OrderConfigTextResultFunc implements Func1 {
    public final OrderConfigActivity activity;
    public final String text;

    public OrderConfigTextResultFunc(OrderConfigActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * The text captured at construction goes with every Result to onLoggedResult; the Result
     * itself is returned unchanged.
     */
    @Override public final Object call(Object value) {
        OrderConfigActivity activity = this.activity;
        String text = this.text;
        Result result = (Result) value;
        activity.onLoggedResult(text, result);
        return result;
    }
}
