/*
 * Same pass-through as UserEditResultFunc, except each Result goes to
 * UserEditActivity.onAvatarResult before being returned unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class UserEditSecondResultFunc implements Func1<Object, Object> {
    public final UserEditActivity activity;

    public UserEditSecondResultFunc(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        UserEditActivity activity = this.activity;
        Result result = (Result) value;
        // If onAvatarResult throws, the return is skipped.
        activity.onAvatarResult(result);
        return result;
    }
}
