/*
 * Casts each emitted value to Result, hands it to ShopActivity.onUserLevelResult, and returns the
 * same Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ShopSecondResultFunc implements Func1<Object, Object> {
    public final ShopActivity activity;

    public ShopSecondResultFunc(ShopActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        ShopActivity activity = this.activity;
        // A non-Result value fails this cast with ClassCastException.
        Result result = (Result) value;
        activity.onUserLevelResult(result);
        return result;
    }
}
