/*
 * Captures two strings at construction and, for each Result, passes them in order with the Result
 * to onTokenResult before returning the Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class PublishTextCallback implements Func1<Object, Object> {
    public final PublishActivity activity;
    public final String firstText;
    public final String secondText;

    public PublishTextCallback(PublishActivity publishActivity, String firstText, String secondText) {
        this.activity = publishActivity;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public final Object call(Object obj) {
        PublishActivity publishActivity = this.activity;
        String firstText = this.firstText;
        String secondText = this.secondText;
        Result result = (Result) obj;
        // Argument order matters: firstText goes before secondText, matching the constructor's
        // parameter order.
        publishActivity.onTokenResult(firstText, secondText, result);
        return result;
    }
}
