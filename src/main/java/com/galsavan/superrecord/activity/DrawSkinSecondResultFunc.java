/*
 * Binds a DrawSkinActivity so that, when call is applied to an emitted value, the Result reaches
 * onCreateAltResponse; the activity is fixed at construction and never reassigned.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class DrawSkinSecondResultFunc implements Func1<Object, Object> {
    public final DrawSkinActivity activity;

    public DrawSkinSecondResultFunc(DrawSkinActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends the Result to onCreateAltResponse, then returns the same
     * instance unchanged downstream.
     */
    @Override public final Object call(Object value) {
        DrawSkinActivity activity = this.activity;
        Result result = (Result) value;
        activity.onCreateAltResponse(result);
        return result;
    }
}
