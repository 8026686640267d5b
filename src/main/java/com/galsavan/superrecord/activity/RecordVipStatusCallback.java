/*
 * Calls onMemberStatusResult on the captured RecordVipActivity with each Result, then returns that
 * Result so the value passed downstream is exactly the one received.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class RecordVipStatusCallback implements Func1<Object, Object> {
    public final RecordVipActivity activity;

    public RecordVipStatusCallback(RecordVipActivity recordVipActivity) {
        this.activity = recordVipActivity;
    }

    @Override
    public final Object call(Object obj) {
        RecordVipActivity recordVipActivity = this.activity;
        Result result = (Result) obj;
        recordVipActivity.onMemberStatusResult(result);
        return result;
    }
}
