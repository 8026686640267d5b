package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Stateless singleton: no activity is captured, and the private constructor blocks outside
 * instantiation, so INSTANCE is shared.
 */
public final class FeedbackCommentAccessResultFunc implements Func1 {
    public static final FeedbackCommentAccessResultFunc INSTANCE = new FeedbackCommentAccessResultFunc();

    private FeedbackCommentAccessResultFunc() {}

    @Override public final Object call(Object value) {
        Result result = (Result) value;
        FeedbackCommentActivity.access$5200(result);
        return result;
    }
}
