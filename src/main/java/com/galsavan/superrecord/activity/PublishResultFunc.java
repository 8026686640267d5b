/*
 * Passes each emitted value, cast to Result, to PublishActivity.onUserResult and then returns that
 * Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class PublishResultFunc implements Func1<Object, Object> {
    public final PublishActivity activity;

    public PublishResultFunc(PublishActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        PublishActivity activity = this.activity;
        Result result = (Result) value;
        // Runs before the return, so onUserResult sees each Result first.
        activity.onUserResult(result);
        return result;
    }
}
