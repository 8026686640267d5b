/*
 * Passes each Result to onLoginCheckResult on the captured MainNewActivity and returns it;
 * MainNewResultCallback does the same for onUserInfoResult on that activity type.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MainNewLoginCheckCallback implements Func1<Object, Object> {
    public final MainNewActivity activity;

    public MainNewLoginCheckCallback(MainNewActivity mainNewActivity) {
        this.activity = mainNewActivity;
    }

    @Override
    public final Object call(Object obj) {
        MainNewActivity mainNewActivity = this.activity;
        Result result = (Result) obj;
        mainNewActivity.onLoginCheckResult(result);
        return result;
    }
}
