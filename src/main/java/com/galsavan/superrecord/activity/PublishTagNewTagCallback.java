/*
 * Binds one PublishTagNewActivity for the lifetime of the instance; the field is final, so every
 * call reaches the same activity, and a non-Result input throws ClassCastException before
 * hotTagsResult runs.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Hands each Result to hotTagsResult, then returns the same object for later operators.
 */
public final class PublishTagNewTagCallback implements Func1<Object, Object> {
    public final PublishTagNewActivity activity;

    public PublishTagNewTagCallback(PublishTagNewActivity publishTagNewActivity) {
        this.activity = publishTagNewActivity;
    }

    @Override
    public final Object call(Object obj) {
        PublishTagNewActivity publishTagNewActivity = this.activity;
        Result result = (Result) obj;
        publishTagNewActivity.hotTagsResult(result);
        return result;
    }
}
