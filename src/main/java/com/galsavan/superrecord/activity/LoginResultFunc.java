/*
 * Casts each emitted value to Result, passes it to LoginActivity.onSendCodeResult, and returns it
 * unchanged downstream.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class LoginResultFunc implements Func1<Object, Object> {
    public final LoginActivity activity;

    public LoginResultFunc(LoginActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        LoginActivity activity = this.activity;
        // Null passes this cast and reaches onSendCodeResult as null.
        Result result = (Result) value;
        activity.onSendCodeResult(result);
        return result;
    }
}
