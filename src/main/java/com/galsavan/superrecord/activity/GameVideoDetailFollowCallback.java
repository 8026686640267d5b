/*
 * Routes each Result to mapFollowResult on the captured GameVideoDetailActivity and returns it;
 * like the info and praise callbacks it uses raw Func1, so the cast to Result does the type check.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class GameVideoDetailFollowCallback implements Func1 {
    public final GameVideoDetailActivity activity;

    public GameVideoDetailFollowCallback(GameVideoDetailActivity gameVideoDetailActivity) {
        this.activity = gameVideoDetailActivity;
    }

    @Override
    public final Object call(Object obj) {
        GameVideoDetailActivity gameVideoDetailActivity = this.activity;
        Result result = (Result) obj;
        gameVideoDetailActivity.mapFollowResult(result);
        return result;
    }
}
