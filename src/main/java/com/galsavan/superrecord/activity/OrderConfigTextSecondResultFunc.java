package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class OrderConfigTextSecondResultFunc implements Func1 {
    public final OrderConfigActivity activity;
    public final String text;

    public OrderConfigTextSecondResultFunc(OrderConfigActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * Pairs the construction-time text with each Result for onLoggedUpdateResult; the Result is
     * returned unchanged for later operators.
     */
    @Override public final Object call(Object value) {
        OrderConfigActivity activity = this.activity;
        String text = this.text;
        Result result = (Result) value;
        activity.onLoggedUpdateResult(text, result);
        return result;
    }
}
