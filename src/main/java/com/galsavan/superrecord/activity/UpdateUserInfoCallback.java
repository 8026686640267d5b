/*
 * Hands each Result to processResult on the stored UpdateUserInfoActivity and returns the same
 * object, so this Func1 leaves the emitted value as it is and only triggers the activity's
 * handling.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class UpdateUserInfoCallback implements Func1<Object, Object> {
    public final UpdateUserInfoActivity activity;

    public UpdateUserInfoCallback(UpdateUserInfoActivity updateUserInfoActivity) {
        this.activity = updateUserInfoActivity;
    }

    @Override
    public final Object call(Object obj) {
        UpdateUserInfoActivity updateUserInfoActivity = this.activity;
        Result result = (Result) obj;
        updateUserInfoActivity.processResult(result);
        return result;
    }
}
