package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class DrawSkinSecondResultFunc implements Func1 {
    public final DrawSkinActivity activity;

    public DrawSkinSecondResultFunc(DrawSkinActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends the Result to handleResult rather than onCreateResponse, then returns the same
     * instance unchanged downstream.
     */
    @Override public final Object call(Object value) {
        DrawSkinActivity activity = this.activity;
        Result result = (Result) value;
        activity.handleResult(result);
        return result;
    }
}
