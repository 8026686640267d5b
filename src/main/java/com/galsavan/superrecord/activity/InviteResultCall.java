/*
 * An RxJava map step bound to one InviteFriendActivity. Each Result goes to handleWinnerResult,
 * and the same Result is returned so downstream subscribers see it unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class InviteResultCall implements Func1<Object, Object> {
    public final InviteFriendActivity activity;

    public InviteResultCall(InviteFriendActivity inviteFriendActivity){
        this.activity=inviteFriendActivity;
    }

    @Override
    public final Object call(Object obj){
        InviteFriendActivity inviteFriendActivity=this.activity;
        Result result=(Result)obj;
        inviteFriendActivity.handleWinnerResult(result);
        return result;
    }
}
