package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to MessageMemberActivity.onMemberResult on the held instance and returns the
 * same Result.
 */
public final class MessageMemberResultCallB implements Func1{
    public final MessageMemberActivity activity;

    public MessageMemberResultCallB(MessageMemberActivity messageMemberActivity){
        this.activity=messageMemberActivity;
    }

    @Override
    public final Object call(Object obj){
        MessageMemberActivity messageMemberActivity=this.activity;
        Result result=(Result)obj;
        messageMemberActivity.onMemberResult(result);
        return result;
    }
}
