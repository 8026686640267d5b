package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class TagListPositionResultFunc implements Func1 {
    public final TagListActivity activity;
    public final int position;

    public TagListPositionResultFunc(TagListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    /**
     * The position is fixed when this is built, not re-read per emission; the Result is returned
     * unchanged after the callback.
     */
    @Override public final Object call(Object value) {
        TagListActivity activity = this.activity;
        int position = this.position;
        Result result = (Result) value;
        activity.unfollowResultCallback(position, result);
        return result;
    }
}
