/*
 * Sends each Result to handleInviteResult on the stored InviteFriendActivity and returns it
 * unchanged; InviteFriendSumCallback targets handleSumResult on the same activity type in the same
 * way.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class InviteFriendInviteCallback implements Func1<Object, Object> {
    public final InviteFriendActivity activity;

    public InviteFriendInviteCallback(InviteFriendActivity inviteFriendActivity) {
        this.activity = inviteFriendActivity;
    }

    @Override
    public final Object call(Object obj) {
        InviteFriendActivity inviteFriendActivity = this.activity;
        Result result = (Result) obj;
        inviteFriendActivity.handleInviteResult(result);
        return result;
    }
}
