/*
 * Same pass-through as GameVideoDetailFirstResultFunc, but each Result goes to
 * GameVideoDetailActivity.mapDeleteResult before being returned unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class GameVideoDetailSecondResultFunc implements Func1 {
    public final GameVideoDetailActivity activity;

    public GameVideoDetailSecondResultFunc(GameVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        GameVideoDetailActivity activity = this.activity;
        Result result = (Result) value;
        // The method returns the input Result itself, not anything built by mapDeleteResult.
        activity.mapDeleteResult(result);
        return result;
    }
}
