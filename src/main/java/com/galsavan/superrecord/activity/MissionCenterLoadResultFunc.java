package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MissionCenterLoadResultFunc implements Func1 {
    public final MissionCenterActivity activity;

    public MissionCenterLoadResultFunc(MissionCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * Any non-Result value throws ClassCastException here; the same Result is returned so
     * downstream sees it unchanged.
     */
    @Override public final Object call(Object value) {
        MissionCenterActivity activity = this.activity;
        Result result = (Result) value;
        activity.onLoadResult(result);
        return result;
    }
}
