package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Holds no state, so the single shared INSTANCE serves every subscription; the private constructor
 * blocks other instances.
 */
public final class FeedbackCommentStaticCallback implements Func1 {
    public static final FeedbackCommentStaticCallback INSTANCE = new FeedbackCommentStaticCallback();

    private FeedbackCommentStaticCallback() {
    }

    @Override
    public final Object call(Object obj) {
        Result result = (Result) obj;
        FeedbackCommentActivity.handleStaticResult(result);
        return result;
    }
}
