/*
 * An RxJava map step that sends each Result to UserEditActivity.onSaveResult on the held instance
 * and returns that Result, so the stream's value is unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class UserEditResultCall implements Func1<Object, Object>{
    public final UserEditActivity activity;

    public UserEditResultCall(UserEditActivity userEditActivity){
        this.activity=userEditActivity;
    }

    @Override
    public final Object call(Object obj){
        UserEditActivity userEditActivity=this.activity;
        Result result=(Result)obj;
        userEditActivity.onSaveResult(result);
        return result;
    }
}
