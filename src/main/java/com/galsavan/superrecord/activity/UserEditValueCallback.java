/*
 * Keeps a string value from construction and, for each Result, passes it with the Result to
 * onGenderResult on the UserEditActivity, then returns the Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class UserEditValueCallback implements Func1<Object, Object> {
    public final UserEditActivity activity;
    /**
     * Set once per instance; each Result handled here is paired with this same string.
     */
    public final String value;

    public UserEditValueCallback(UserEditActivity userEditActivity, String value) {
        this.activity = userEditActivity;
        this.value = value;
    }

    @Override
    public final Object call(Object obj) {
        UserEditActivity userEditActivity = this.activity;
        String value = this.value;
        Result result = (Result) obj;
        userEditActivity.onGenderResult(value, result);
        return result;
    }
}
