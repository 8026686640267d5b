/*
 * Lets ChangeSuccessActivity inspect each emitted Result through onBannerResult, then passes that
 * same Result along unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ChangeSuccessResultFunc implements Func1<Object, Object> {
    public final ChangeSuccessActivity activity;

    public ChangeSuccessResultFunc(ChangeSuccessActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        ChangeSuccessActivity activity = this.activity;
        // Any value that is not a Result fails this cast with ClassCastException.
        Result result = (Result) value;
        activity.onBannerResult(result);
        return result;
    }
}
