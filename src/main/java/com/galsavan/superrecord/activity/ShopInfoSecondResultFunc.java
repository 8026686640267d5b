/*
 * Casts each emitted value to Result, passes it to ShopInfoActivity.onListResult, and returns that
 * Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ShopInfoSecondResultFunc implements Func1<Object, Object> {
    public final ShopInfoActivity activity;

    public ShopInfoSecondResultFunc(ShopInfoActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        ShopInfoActivity activity = this.activity;
        Result result = (Result) value;
        // If onListResult throws, the return is skipped.
        activity.onListResult(result);
        return result;
    }
}
