/*
 * Calls onExchangeResult on the activity captured at construction with each Result, then returns
 * that Result, so the stream value is unchanged and only the activity's handling is added.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ChangeSuccessCallback implements Func1<Object, Object> {
    public final ChangeSuccessActivity activity;

    public ChangeSuccessCallback(ChangeSuccessActivity changeSuccessActivity) {
        this.activity = changeSuccessActivity;
    }

    @Override
    public final Object call(Object obj) {
        ChangeSuccessActivity changeSuccessActivity = this.activity;
        Result result = (Result) obj;
        changeSuccessActivity.onExchangeResult(result);
        return result;
    }
}
