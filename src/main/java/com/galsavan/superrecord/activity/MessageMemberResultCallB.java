package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to MessageMemberActivity.onLoadDone on the held instance and returns the
 * same Result.
 */
public final class MessageMemberResultCallB implements Func1<Object, Object>{
    public final MessageMemberActivity activity;

    public MessageMemberResultCallB(MessageMemberActivity messageMemberActivity){
        this.activity=messageMemberActivity;
    }

    @Override
    public final Object call(Object obj){
        MessageMemberActivity messageMemberActivity=this.activity;
        Result result=(Result)obj;
        messageMemberActivity.onLoadDone(result);
        return result;
    }
}
