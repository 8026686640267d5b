/*
 * An RxJava map step for a VipActivity that routes each Result to onMemberStatusResult and returns
 * it unchanged for later operators.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class VipResultCall implements Func1<Object, Object> {
    public final VipActivity activity;

    public VipResultCall(VipActivity vipActivity){
        this.activity=vipActivity;
    }

    @Override
    public final Object call(Object obj){
        VipActivity vipActivity=this.activity;
        Result result=(Result)obj;
        vipActivity.onMemberStatusResult(result);
        return result;
    }
}
