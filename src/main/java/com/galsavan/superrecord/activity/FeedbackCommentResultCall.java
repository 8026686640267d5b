/*
 * An RxJava map step that routes each Result to the held FeedbackCommentActivity's onPraiseResult
 * and re-emits the same object.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Implements raw Func1, so call still takes and returns Object and the cast below does the typing.
 */
public final class FeedbackCommentResultCall implements Func1{
    public final FeedbackCommentActivity activity;

    public FeedbackCommentResultCall(FeedbackCommentActivity feedbackCommentActivity){
        this.activity=feedbackCommentActivity;
    }

    @Override
    public final Object call(Object obj){
        FeedbackCommentActivity feedbackCommentActivity=this.activity;
        Result result=(Result)obj;
        feedbackCommentActivity.onPraiseResult(result);
        return result;
    }
}
