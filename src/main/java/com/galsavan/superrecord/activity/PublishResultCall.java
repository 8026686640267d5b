/*
 * An RxJava map step that captures four strings when the chain is built. For each Result it calls
 * PublishActivity.onPublishResult with those strings followed by the Result, then returns that
 * Result.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class PublishResultCall implements Func1<Object, Object> {

    public final PublishActivity activity;

    public final String firstValue;

    public final String secondValue;

    public final String thirdValue;

    public final String fourthValue;

    public PublishResultCall(PublishActivity publishActivity,String firstValue,String secondValue,String thirdValue,String fourthValue){
        this.activity=publishActivity;
        this.firstValue=firstValue;
        this.secondValue=secondValue;
        this.thirdValue=thirdValue;
        this.fourthValue=fourthValue;
    }

    @Override
    public final Object call(Object obj){
        PublishActivity publishActivity=this.activity;
        String firstValue=this.firstValue;
        String secondValue=this.secondValue;
        String thirdValue=this.thirdValue;
        String fourthValue=this.fourthValue;
        Result result=(Result)obj;
        // Argument order matters: the four values go in the order the constructor received them,
        // with the Result last.
        publishActivity.onPublishResult(firstValue,secondValue,thirdValue,fourthValue,result);
        return result;
    }
}
