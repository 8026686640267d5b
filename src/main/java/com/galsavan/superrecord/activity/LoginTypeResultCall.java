/*
 * An RxJava map step that delivers each Result to LoginTypeActivity.onUserLoginResult on the held
 * instance and returns that Result, so it acts as a side effect inside the chain.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class LoginTypeResultCall implements Func1<Object, Object> {
    public final LoginTypeActivity activity;

    public LoginTypeResultCall(LoginTypeActivity loginTypeActivity){
        this.activity=loginTypeActivity;
    }

    @Override
    public final Object call(Object obj){
        LoginTypeActivity loginTypeActivity=this.activity;
        Result result=(Result)obj;
        loginTypeActivity.onUserLoginResult(result);
        return result;
    }
}
