/*
 * Carries a title, subtitle and flag captured at construction and, for each emitted Result, hands
 * all of them with the Result to FeedbackCommentActivity.onUploadTokenResult before returning the
 * Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class FeedbackCommentResultFunc implements Func1 {
    public final FeedbackCommentActivity activity;
    public final String title;
    public final String subtitle;
    public final boolean enabled;

    public FeedbackCommentResultFunc(FeedbackCommentActivity activity, String title, String subtitle, boolean enabled) {
        this.activity = activity;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
    }

    @Override public final Object call(Object value) {
        FeedbackCommentActivity activity = this.activity;
        String title = this.title;
        String subtitle = this.subtitle;
        boolean enabled = this.enabled;
        Result result = (Result) value;
        // The captured values are final, so every Result this instance handles is paired with the
        // same three arguments.
        activity.onUploadTokenResult(title, subtitle, enabled, result);
        return result;
    }
}
