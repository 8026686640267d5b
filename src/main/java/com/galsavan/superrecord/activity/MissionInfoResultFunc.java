/*
 * Casts each emitted value to Result, hands it to MissionInfoActivity.onLogResult, and returns the
 * same Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MissionInfoResultFunc implements Func1<Object, Object> {
    public final MissionInfoActivity activity;

    public MissionInfoResultFunc(MissionInfoActivity activity) {
        this.activity = activity;
    }

    @Override public final Object call(Object value) {
        MissionInfoActivity activity = this.activity;
        // A non-Result value throws ClassCastException before onLogResult runs.
        Result result = (Result) value;
        activity.onLogResult(result);
        return result;
    }
}
