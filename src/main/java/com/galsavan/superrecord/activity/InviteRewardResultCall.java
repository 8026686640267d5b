package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Forwards each Result, with the index given at construction, to
 * InviteFriendActivity.onRewardResult, then returns it unchanged.
 */
public final class InviteRewardResultCall implements Func1{
    public final InviteFriendActivity activity;
    public final int index;

    public InviteRewardResultCall(InviteFriendActivity inviteFriendActivity,int index){
        this.activity=inviteFriendActivity;
        this.index=index;
    }

    @Override
    public final Object call(Object obj){
        InviteFriendActivity inviteFriendActivity=this.activity;
        int index=this.index;
        Result result=(Result)obj;
        inviteFriendActivity.onRewardResult(index,result);
        return result;
    }
}
