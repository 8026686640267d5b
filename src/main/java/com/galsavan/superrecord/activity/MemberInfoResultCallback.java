/*
 * Gives each Result to onOrdersResult on the MemberInfoActivity supplied at construction and
 * returns it, so later operators receive the original value after the activity has processed it.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MemberInfoResultCallback implements Func1<Object, Object> {
    public final MemberInfoActivity activity;

    public MemberInfoResultCallback(MemberInfoActivity memberInfoActivity) {
        this.activity = memberInfoActivity;
    }

    @Override
    public final Object call(Object obj) {
        MemberInfoActivity memberInfoActivity = this.activity;
        Result result = (Result) obj;
        memberInfoActivity.onOrdersResult(result);
        return result;
    }
}
