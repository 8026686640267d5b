/*
 * Casts each emitted value to Result, hands it to the activity's onSendCodeResult, and returns the
 * same instance so later steps receive it.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class BindNewPhoneSecondResultFunc implements Func1<Object, Object> {
    public final BindNewPhoneActivity activity;

    public BindNewPhoneSecondResultFunc(BindNewPhoneActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        BindNewPhoneActivity activity = this.activity;
        Result result = (Result) value;
        // A null value passes the cast and reaches onSendCodeResult as null.
        activity.onSendCodeResult(result);
        return result;
    }
}
