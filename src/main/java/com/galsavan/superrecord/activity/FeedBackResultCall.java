/*
 * An RxJava map step bound to one FeedBackActivity, so the feedback request's Result reaches the
 * activity while the chain keeps emitting the original object.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FeedBackActivity.handleFeedbackResult and returns the same Result unchanged.
 */
public final class FeedBackResultCall implements Func1<Object, Object> {
    public final FeedBackActivity activity;

    public FeedBackResultCall(FeedBackActivity feedBackActivity){
        this.activity=feedBackActivity;
    }

    @Override
    public final Object call(Object obj){
        FeedBackActivity feedBackActivity=this.activity;
        // A non-Result item fails here with ClassCastException, which ends the stream with an
        // error.
        Result result=(Result)obj;
        feedBackActivity.handleFeedbackResult(result);
        return result;
    }
}
