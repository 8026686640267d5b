package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class FollowSecondPositionResultFunc implements Func1<Object, Object> {
    public final FollowActivity activity;
    public final int position;

    public FollowSecondPositionResultFunc(FollowActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    /**
     * Captures a row position (FollowPositionResultFunc captures a page) and routes it to
     * onFollowResult; the Result continues downstream unchanged.
     */
    @Override public final Object call(Object value) {
        FollowActivity activity = this.activity;
        int position = this.position;
        Result result = (Result) value;
        activity.onFollowResult(position, result);
        return result;
    }
}
