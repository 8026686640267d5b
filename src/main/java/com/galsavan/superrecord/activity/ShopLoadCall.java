/*
 * An RxJava map step that hands each Result to ShopActivity.onGoodListResult on the held instance
 * and re-emits it. A non-Result item fails at the cast.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ShopLoadCall implements Func1<Object, Object> {
    public final ShopActivity activity;

    public ShopLoadCall(ShopActivity shopActivity){
        this.activity=shopActivity;
    }

    @Override
    public final Object call(Object obj) {
        ShopActivity shopActivity=this.activity;
        Result result=(Result)obj;
        shopActivity.onGoodListResult(result);
        return result;
    }
}
