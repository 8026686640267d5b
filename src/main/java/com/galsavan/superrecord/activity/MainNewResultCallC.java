/*
 * One of three RxJava map steps bound to MainNewActivity. This one sends each Result to
 * handleMemberStatus and returns the same object for the rest of the chain.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MainNewResultCallC implements Func1<Object, Object> {
    public final MainNewActivity activity;

    public MainNewResultCallC(MainNewActivity mainNewActivity){
        this.activity=mainNewActivity;
    }

    @Override
    public final Object call(Object obj){
        MainNewActivity mainNewActivity=this.activity;
        Result result=(Result)obj;
        mainNewActivity.handleMemberStatus(result);
        return result;
    }
}
