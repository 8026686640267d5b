/*
 * Same pass-through as ShopSecondResultFunc but aimed at ShopWebActivity.onUserLevelResult; the
 * Result is returned unchanged after the call.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ShopWebResultFunc implements Func1<Object, Object> {
    public final ShopWebActivity activity;

    public ShopWebResultFunc(ShopWebActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        ShopWebActivity activity = this.activity;
        Result result = (Result) value;
        // Null passes the cast and reaches onUserLevelResult as null.
        activity.onUserLevelResult(result);
        return result;
    }
}
