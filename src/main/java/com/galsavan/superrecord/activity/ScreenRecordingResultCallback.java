/*
 * Acts as a pass-through Func1: the only work is the cast and the single activity call, so nothing
 * about the emitted value changes. A null input passes the cast and reaches onMemberStatusAlt as
 * null.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Hands each Result to onMemberStatusAlt on the activity given at construction, then returns
 * it unchanged.
 */
public final class ScreenRecordingResultCallback implements Func1<Object, Object> {
    public final ScreenRecordingSettinngActivity activity;

    public ScreenRecordingResultCallback(ScreenRecordingSettinngActivity screenRecordingSettinngActivity) {
        this.activity = screenRecordingSettinngActivity;
    }

    @Override
    public final Object call(Object obj) {
        ScreenRecordingSettinngActivity screenRecordingSettinngActivity = this.activity;
        Result result = (Result) obj;
        screenRecordingSettinngActivity.onMemberStatusAlt(result);
        return result;
    }
}
