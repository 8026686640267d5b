package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result to FollowActivity.onUnfollowResult with the enabled flag and position fixed at
 * construction, then returns the same Result.
 */
public final class FollowResultCall implements Func1<Object, Object>{
    public final FollowActivity activity;
    public final boolean enabled;
    public final int position;

    public FollowResultCall(FollowActivity followActivity,boolean enabled,int position){
        this.activity=followActivity;
        this.enabled=enabled;
        this.position=position;
    }

    @Override
    public final Object call(Object obj){
        FollowActivity followActivity=this.activity;
        boolean enabled=this.enabled;
        int position=this.position;
        Result result=(Result)obj;
        followActivity.onUnfollowResult(enabled,position,result);
        return result;
    }
}
