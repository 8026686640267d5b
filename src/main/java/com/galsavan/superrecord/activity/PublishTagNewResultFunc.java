package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class PublishTagNewResultFunc implements Func1<Object, Object> {
    public final PublishTagNewActivity activity;

    public PublishTagNewResultFunc(PublishTagNewActivity activity) {
        this.activity = activity;
    }

    /**
     * searchResult sees the Result before downstream does; if it throws, map reports onError instead
     * of emitting.
     */
    @Override public final Object call(Object value) {
        PublishTagNewActivity activity = this.activity;
        Result result = (Result) value;
        activity.searchResult(result);
        return result;
    }
}
