package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class OrderConfigThirdTextResultFunc implements Func1 {
    public final OrderConfigActivity activity;
    public final String text;

    public OrderConfigThirdTextResultFunc(OrderConfigActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * Carries the construction-time text to onLoggedOrderResult with each Result; the text never
     * changes because the field is final.
     */
    @Override public final Object call(Object value) {
        OrderConfigActivity activity = this.activity;
        String text = this.text;
        Result result = (Result) value;
        activity.onLoggedOrderResult(text, result);
        return result;
    }
}
