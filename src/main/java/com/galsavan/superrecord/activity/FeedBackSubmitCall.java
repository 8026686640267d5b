/*
 * An RxJava map step that carries a message string alongside the activity, so each Result is
 * handled together with the text captured when the chain was built.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result, with the message captured at construction, to
 * FeedBackActivity.handleTokenResult, then returns it unchanged.
 */
public final class FeedBackSubmitCall implements Func1<Object, Object> {
    public final FeedBackActivity activity;
    /**
     * Fixed per instance, so each submission with different text needs its own FeedBackSubmitCall.
     */
    public final String message;

    public FeedBackSubmitCall(FeedBackActivity feedBackActivity,String message){
        this.activity=feedBackActivity;
        this.message=message;
    }

    @Override
    public final Object call(Object obj){
        FeedBackActivity feedBackActivity=this.activity;
        String message=this.message;
        Result result=(Result)obj;
        feedBackActivity.handleTokenResult(message,result);
        return result;
    }
}
