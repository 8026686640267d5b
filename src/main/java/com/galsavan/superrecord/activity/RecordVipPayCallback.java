/*
 * Passes each Result to onPayOrderResult on the held RecordVipActivity and returns it;
 * RecordVipStatusCallback uses onMemberStatusResult on the same activity type in the same way.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class RecordVipPayCallback implements Func1<Object, Object> {
    public final RecordVipActivity activity;

    public RecordVipPayCallback(RecordVipActivity recordVipActivity) {
        this.activity = recordVipActivity;
    }

    @Override
    public final Object call(Object obj) {
        RecordVipActivity recordVipActivity = this.activity;
        Result result = (Result) obj;
        recordVipActivity.onPayOrderResult(result);
        return result;
    }
}
