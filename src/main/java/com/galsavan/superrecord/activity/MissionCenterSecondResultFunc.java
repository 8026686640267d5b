package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MissionCenterSecondResultFunc implements Func1 {
    public final MissionCenterActivity activity;

    public MissionCenterSecondResultFunc(MissionCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * Unlike the load variant, this routes to handleResult; the Result is still passed through
     * unchanged afterwards.
     */
    @Override public final Object call(Object value) {
        MissionCenterActivity activity = this.activity;
        Result result = (Result) value;
        activity.handleResult(result);
        return result;
    }
}
