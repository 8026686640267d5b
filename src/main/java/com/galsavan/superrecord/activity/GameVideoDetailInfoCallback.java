/*
 * Routes each Result to mapDetailResult and returns the same object. Since the class implements
 * raw Func1, a wrong input type only surfaces as a ClassCastException at the cast inside call.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class GameVideoDetailInfoCallback implements Func1 {
    public final GameVideoDetailActivity activity;

    public GameVideoDetailInfoCallback(GameVideoDetailActivity gameVideoDetailActivity) {
        this.activity = gameVideoDetailActivity;
    }

    @Override
    public final Object call(Object obj) {
        GameVideoDetailActivity gameVideoDetailActivity = this.activity;
        Result result = (Result) obj;
        gameVideoDetailActivity.mapDetailResult(result);
        return result;
    }
}
