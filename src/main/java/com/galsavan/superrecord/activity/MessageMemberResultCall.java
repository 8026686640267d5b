/*
 * An RxJava map step with no state. It passes each Result to the static
 * MessageMemberActivity.onMarkReadResult and returns it unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MessageMemberResultCall implements Func1<Object, Object>{
    /**
     * Being stateless, one shared instance serves every chain.
     */
    public static final MessageMemberResultCall INSTANCE=new MessageMemberResultCall();

    private MessageMemberResultCall(){
    }

    @Override
    public final Object call(Object obj){
        Result result=(Result)obj;
        MessageMemberActivity.onMarkReadResult(result);
        return result;
    }
}
