package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class FollowPositionResultFunc implements Func1<Object, Object> {
    public final FollowActivity activity;
    public final int page;

    public FollowPositionResultFunc(FollowActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    /**
     * Each emission reuses the same page given to the constructor; onFansPageResult runs
     * before the Result continues down the chain.
     */
    @Override public final Object call(Object value) {
        FollowActivity activity = this.activity;
        int page = this.page;
        Result result = (Result) value;
        activity.onFansPageResult(page, result);
        return result;
    }
}
