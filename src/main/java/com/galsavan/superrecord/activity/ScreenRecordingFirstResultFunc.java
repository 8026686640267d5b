package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ScreenRecordingFirstResultFunc implements Func1<Object, Object> {
    public final ScreenRecordingQualityActivity activity;

    public ScreenRecordingFirstResultFunc(ScreenRecordingQualityActivity activity) {
        this.activity = activity;
    }

    /**
     * Routes to onFirstMemberStatus, while the second variant routes to onSecondMemberStatus;
     * both return the same Result unchanged.
     */
    @Override public final Object call(Object value) {
        ScreenRecordingQualityActivity activity = this.activity;
        Result result = (Result) value;
        activity.onFirstMemberStatus(result);
        return result;
    }
}
