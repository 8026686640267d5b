/*
 * Casts each emitted value to Result, reports it to DrawSkinActivity.onCreateResponse, and returns
 * it untouched for later steps.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class DrawSkinFirstResultFunc implements Func1<Object, Object> {
    public final DrawSkinActivity activity;

    public DrawSkinFirstResultFunc(DrawSkinActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        DrawSkinActivity activity = this.activity;
        Result result = (Result) value;
        // If this call throws, the return is skipped and nothing is passed on.
        activity.onCreateResponse(result);
        return result;
    }
}
