/*
 * Casts each emitted value to Result, gives it to UserEditActivity.onUserInfoResult, and returns
 * the same Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class UserEditResultFunc implements Func1<Object, Object> {
    public final UserEditActivity activity;

    public UserEditResultFunc(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        UserEditActivity activity = this.activity;
        // Any other type throws ClassCastException here, before the activity call.
        Result result = (Result) value;
        activity.onUserInfoResult(result);
        return result;
    }
}
