/*
 * Routes each emitted value, cast to Result, into LoginTypeActivity.onPhoneLoginResult, then
 * returns that same Result.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class LoginTypeResultFunc implements Func1<Object, Object> {
    public final LoginTypeActivity activity;

    public LoginTypeResultFunc(LoginTypeActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        LoginTypeActivity activity = this.activity;
        // A value of any other type fails here with ClassCastException.
        Result result = (Result) value;
        activity.onPhoneLoginResult(result);
        return result;
    }
}
