/*
 * Casts each emitted value to Result, gives it to GameVideoDetailActivity.mapShareResult, and
 * returns the same Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class GameVideoDetailFirstResultFunc implements Func1 {
    public final GameVideoDetailActivity activity;

    public GameVideoDetailFirstResultFunc(GameVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        GameVideoDetailActivity activity = this.activity;
        // A non-Result value throws ClassCastException before mapShareResult runs.
        Result result = (Result) value;
        activity.mapShareResult(result);
        return result;
    }
}
