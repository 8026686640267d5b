/*
 * Casts each emitted value to Result, reports it to WithdrawalActivity.onWithdrawResponse, and
 * returns the same Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class WithdrawalFirstResultFunc implements Func1<Object, Object> {
    public final WithdrawalActivity activity;

    public WithdrawalFirstResultFunc(WithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        WithdrawalActivity activity = this.activity;
        // A non-Result value throws ClassCastException before onWithdrawResponse runs.
        Result result = (Result) value;
        activity.onWithdrawResponse(result);
        return result;
    }
}
