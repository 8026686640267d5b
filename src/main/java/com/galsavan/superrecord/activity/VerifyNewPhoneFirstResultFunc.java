package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class VerifyNewPhoneFirstResultFunc implements Func1<Object, Object> {
    public final VerifyNewPhoneActivity activity;

    public VerifyNewPhoneFirstResultFunc(VerifyNewPhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * handleChangeResult runs on the thread that emits the value; the Result is returned unchanged
     * afterwards.
     */
    @Override public final Object call(Object value) {
        VerifyNewPhoneActivity activity = this.activity;
        Result result = (Result) value;
        activity.handleChangeResult(result);
        return result;
    }
}
