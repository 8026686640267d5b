package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class TagListPositionSecondResultFunc implements Func1 {
    public final TagListActivity activity;
    public final int position;

    public TagListPositionSecondResultFunc(TagListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    /**
     * Follow counterpart of TagListPositionResultFunc: same fixed position, but routed to
     * followResultCallback before the Result passes through.
     */
    @Override public final Object call(Object value) {
        TagListActivity activity = this.activity;
        int position = this.position;
        Result result = (Result) value;
        activity.followResultCallback(position, result);
        return result;
    }
}
