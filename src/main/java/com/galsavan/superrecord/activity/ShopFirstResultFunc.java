/*
 * Casts each emitted value to Result, gives it to ShopActivity.onWinnersResult, and returns the
 * same instance unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ShopFirstResultFunc implements Func1<Object, Object> {
    public final ShopActivity activity;

    public ShopFirstResultFunc(ShopActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        ShopActivity activity = this.activity;
        // Null passes this cast and reaches onWinnersResult as null.
        Result result = (Result) value;
        activity.onWinnersResult(result);
        return result;
    }
}
