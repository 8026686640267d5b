package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ScreenRecordingSecondResultFunc implements Func1<Object, Object> {
    public final ScreenRecordingQualityActivity activity;

    public ScreenRecordingSecondResultFunc(ScreenRecordingQualityActivity activity) {
        this.activity = activity;
    }

    /**
     * onSecondMemberStatus receives the cast Result; the same instance is then returned so later
     * operators still see it.
     */
    @Override public final Object call(Object value) {
        ScreenRecordingQualityActivity activity = this.activity;
        Result result = (Result) value;
        activity.onSecondMemberStatus(result);
        return result;
    }
}
