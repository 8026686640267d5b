/*
 * Forwards each Result to onTokenLoginResult on the stored LoginTypeActivity and returns the same
 * object, so the step adds that side effect and leaves the value seen downstream unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class LoginTypeCallback implements Func1<Object, Object> {
    public final LoginTypeActivity activity;

    public LoginTypeCallback(LoginTypeActivity loginTypeActivity) {
        this.activity = loginTypeActivity;
    }

    @Override
    public final Object call(Object obj) {
        LoginTypeActivity loginTypeActivity = this.activity;
        Result result = (Result) obj;
        loginTypeActivity.onTokenLoginResult(result);
        return result;
    }
}
