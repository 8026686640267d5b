/*
 * Forwards each Result to onCommentsResult and returns it unchanged. The class implements raw
 * Func1, so call takes and returns Object and the cast to Result is the only type check.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class FeedbackCommentResultCallback implements Func1 {
    public final FeedbackCommentActivity activity;

    public FeedbackCommentResultCallback(FeedbackCommentActivity feedbackCommentActivity) {
        this.activity = feedbackCommentActivity;
    }

    @Override
    public final Object call(Object obj) {
        FeedbackCommentActivity feedbackCommentActivity = this.activity;
        Result result = (Result) obj;
        feedbackCommentActivity.onCommentsResult(result);
        return result;
    }
}
