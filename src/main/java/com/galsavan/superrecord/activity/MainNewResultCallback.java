/*
 * Calls onUserInfoResult on the held MainNewActivity for each Result and returns the Result
 * unchanged, acting as a pass-through Func1 with one side effect.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MainNewResultCallback implements Func1<Object, Object> {
    public final MainNewActivity activity;

    public MainNewResultCallback(MainNewActivity mainNewActivity) {
        this.activity = mainNewActivity;
    }

    @Override
    public final Object call(Object obj) {
        MainNewActivity mainNewActivity = this.activity;
        Result result = (Result) obj;
        mainNewActivity.onUserInfoResult(result);
        return result;
    }
}
