/*
 * Calls handleSumResult with each Result on the InviteFriendActivity given at construction and
 * returns that Result, so the value flowing on is identical to the one received.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class InviteFriendSumCallback implements Func1<Object, Object> {
    public final InviteFriendActivity activity;

    public InviteFriendSumCallback(InviteFriendActivity inviteFriendActivity) {
        this.activity = inviteFriendActivity;
    }

    @Override
    public final Object call(Object obj) {
        InviteFriendActivity inviteFriendActivity = this.activity;
        Result result = (Result) obj;
        inviteFriendActivity.handleSumResult(result);
        return result;
    }
}
