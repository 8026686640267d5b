/*
 * An RxJava map step used by WithdrawalActivity.loadBalance. Each purse Result is handed to
 * onBalanceResult, which fills in the balance fields, and the same Result is returned.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class WithdrawalResultCall implements Func1<Object, Object> {
    public final WithdrawalActivity activity;

    public WithdrawalResultCall(WithdrawalActivity withdrawalActivity){
        this.activity=withdrawalActivity;
    }

    @Override
    public final Object call(Object obj){
        WithdrawalActivity withdrawalActivity=this.activity;
        Result result=(Result)obj;
        withdrawalActivity.onBalanceResult(result);
        return result;
    }
}
