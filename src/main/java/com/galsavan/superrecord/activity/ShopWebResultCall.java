/*
 * An RxJava map step bound to a ShopWebActivity. Each emitted Result is passed to onDetailResult,
 * and the same Result is returned for any further operators.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ShopWebResultCall implements Func1<Object, Object> {
    public final ShopWebActivity activity;

    public ShopWebResultCall(ShopWebActivity shopWebActivity){
        this.activity=shopWebActivity;
    }

    @Override
    public final Object call(Object obj){
        ShopWebActivity shopWebActivity=this.activity;
        Result result=(Result)obj;
        shopWebActivity.onDetailResult(result);
        return result;
    }
}
