/*
 * An RxJava map step that keeps an int index from construction time and hands it, with each
 * Result, to the held InviteFriendActivity. The Result itself passes through unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Forwards each Result, with the index given at construction, to
 * InviteFriendActivity.handleTurnplateListResult, then returns it unchanged.
 */
public final class InviteRewardResultCall implements Func1<Object, Object> {
    public final InviteFriendActivity activity;
    public final int index;

    public InviteRewardResultCall(InviteFriendActivity inviteFriendActivity,int index){
        this.activity=inviteFriendActivity;
        this.index=index;
    }

    @Override
    public final Object call(Object obj){
        InviteFriendActivity inviteFriendActivity=this.activity;
        // The index comes from a final field, so every item in this chain gets the same value.
        int index=this.index;
        Result result=(Result)obj;
        inviteFriendActivity.handleTurnplateListResult(index,result);
        return result;
    }
}
