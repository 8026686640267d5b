/*
 * An RxJava map function that hands each emitted Result to the held BrowseActivity's
 * onInviteResult, then returns that same object so the stream's value passes through unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class BrowseResultCall implements Func1<Object, Object> {
    public final BrowseActivity activity;

    public BrowseResultCall(BrowseActivity browseActivity){
        this.activity=browseActivity;
    }

    @Override
    public final Object call(Object obj) {
        BrowseActivity browseActivity=this.activity;
        Result result=(Result)obj;
        browseActivity.onInviteResult(result);
        return result;
    }
}
