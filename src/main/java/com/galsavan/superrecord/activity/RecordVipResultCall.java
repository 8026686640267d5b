/*
 * An RxJava map step that routes each Result to RecordVipActivity.onPayOrderResultSimple on the
 * held instance and returns the same Result, leaving the stream's value untouched.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class RecordVipResultCall implements Func1<Object, Object> {
    public final RecordVipActivity activity;

    public RecordVipResultCall(RecordVipActivity recordVipActivity){
        this.activity=recordVipActivity;
    }

    @Override
    public final Object call(Object obj){
        RecordVipActivity recordVipActivity=this.activity;
        Result result=(Result)obj;
        recordVipActivity.onPayOrderResultSimple(result);
        return result;
    }
}
