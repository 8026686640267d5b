/*
 * Hands each Result to onLevelInfoResult on the held LevelActivity and returns it unchanged;
 * LevelUserInfoCallback covers the list result, carrying an extra bean.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class LevelResultCallback implements Func1<Object, Object> {
    public final LevelActivity activity;

    public LevelResultCallback(LevelActivity levelActivity) {
        this.activity = levelActivity;
    }

    @Override
    public final Object call(Object obj) {
        LevelActivity levelActivity = this.activity;
        Result result = (Result) obj;
        levelActivity.onLevelInfoResult(result);
        return result;
    }
}
