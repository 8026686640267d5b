package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class TagListSecondResultFunc implements Func1 {
    public final TagListActivity activity;

    public TagListSecondResultFunc(TagListActivity activity) {
        this.activity = activity;
    }

    /**
     * No position is bound here; videoListResultCallback receives only the Result, which is then
     * returned as is.
     */
    @Override public final Object call(Object value) {
        TagListActivity activity = this.activity;
        Result result = (Result) value;
        activity.videoListResultCallback(result);
        return result;
    }
}
