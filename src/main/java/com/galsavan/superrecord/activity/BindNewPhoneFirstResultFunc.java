/*
 * Forwards each emitted value, cast to Result, to the activity's onBindResult, then returns that
 * same Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class BindNewPhoneFirstResultFunc implements Func1<Object, Object> {
    public final BindNewPhoneActivity activity;

    public BindNewPhoneFirstResultFunc(BindNewPhoneActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        BindNewPhoneActivity activity = this.activity;
        // A non-Result value throws ClassCastException before onBindResult runs.
        Result result = (Result) value;
        activity.onBindResult(result);
        return result;
    }
}
