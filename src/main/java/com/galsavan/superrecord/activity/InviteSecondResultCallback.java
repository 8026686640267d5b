package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Hands each Result to onUserLevelResult and returns the same object, leaving later stages
 * unchanged.
 */
public final class InviteSecondResultCallback implements Func1<Object, Object> {
    public final InviteActivity activity;

    public InviteSecondResultCallback(InviteActivity inviteActivity) {
        this.activity = inviteActivity;
    }

    @Override
    public final Object call(Object obj) {
        InviteActivity inviteActivity = this.activity;
        Result result = (Result) obj;
        inviteActivity.onUserLevelResult(result);
        return result;
    }
}
