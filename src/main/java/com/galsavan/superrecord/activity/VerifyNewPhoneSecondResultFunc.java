package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class VerifyNewPhoneSecondResultFunc implements Func1<Object, Object> {
    public final VerifyNewPhoneActivity activity;

    public VerifyNewPhoneSecondResultFunc(VerifyNewPhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends to handleSendCodeResult, whereas the first variant goes to handleChangeResult; the Result is
     * passed on unchanged.
     */
    @Override public final Object call(Object value) {
        VerifyNewPhoneActivity activity = this.activity;
        Result result = (Result) value;
        activity.handleSendCodeResult(result);
        return result;
    }
}
