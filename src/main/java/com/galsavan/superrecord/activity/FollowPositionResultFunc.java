package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class FollowPositionResultFunc implements Func1<Object, Object> {
    public final FollowActivity activity;
    public final int position;

    public FollowPositionResultFunc(FollowActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    /**
     * Each emission reuses the same position given to the constructor; onFansPageResult runs
     * before the Result continues down the chain.
     */
    @Override public final Object call(Object value) {
        FollowActivity activity = this.activity;
        int position = this.position;
        Result result = (Result) value;
        activity.onFansPageResult(position, result);
        return result;
    }
}
