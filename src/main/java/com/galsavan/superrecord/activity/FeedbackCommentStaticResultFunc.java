package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class FeedbackCommentStaticResultFunc implements Func1 {
    public static final FeedbackCommentStaticResultFunc INSTANCE = new FeedbackCommentStaticResultFunc();

    private FeedbackCommentStaticResultFunc() {}

    /**
     * No activity instance is held; onCommentPosted is static, so this singleton can outlive any
     * activity.
     */
    @Override public final Object call(Object value) {
        Result result = (Result) value;
        FeedbackCommentActivity.onCommentPosted(result);
        return result;
    }
}
