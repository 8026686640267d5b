/*
 * Same pass-through as WithdrawalFirstResultFunc, but each Result goes to
 * WithdrawalActivity.onUserInfoResult before being returned unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class WithdrawalSecondResultFunc implements Func1<Object, Object> {
    public final WithdrawalActivity activity;

    public WithdrawalSecondResultFunc(WithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        WithdrawalActivity activity = this.activity;
        Result result = (Result) value;
        // If onUserInfoResult throws, the return is skipped.
        activity.onUserInfoResult(result);
        return result;
    }
}
