/*
 * One of three RxJava map steps bound to MainNewActivity. This one sends each Result to
 * onUpdateResult and returns the same object for the rest of the chain.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MainNewResultCallA implements Func1<Object, Object> {
    public final MainNewActivity activity;

    public MainNewResultCallA(MainNewActivity mainNewActivity){
        this.activity=mainNewActivity;
    }

    @Override
    public final Object call(Object obj){
        MainNewActivity mainNewActivity=this.activity;
        Result result=(Result)obj;
        mainNewActivity.onUpdateResult(result);
        return result;
    }
}
