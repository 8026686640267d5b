/*
 * Passes each Result to mapPraiseResult and returns it, so a chain using this step keeps emitting
 * the original value; a null input passes the cast and reaches the activity method as null.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class GameVideoDetailPraiseCallback implements Func1 {
    public final GameVideoDetailActivity activity;

    public GameVideoDetailPraiseCallback(GameVideoDetailActivity gameVideoDetailActivity) {
        this.activity = gameVideoDetailActivity;
    }

    @Override
    public final Object call(Object obj) {
        GameVideoDetailActivity gameVideoDetailActivity = this.activity;
        Result result = (Result) obj;
        gameVideoDetailActivity.mapPraiseResult(result);
        return result;
    }
}
