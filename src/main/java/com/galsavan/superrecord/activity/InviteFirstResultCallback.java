/*
 * Casts each value to Result, hands it to InviteActivity.onInviteResult and returns it unchanged;
 * InviteSecondResultCallback does the same for onUserLevelResult on the same activity type.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class InviteFirstResultCallback implements Func1<Object, Object> {
    public final InviteActivity activity;

    public InviteFirstResultCallback(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call(Object obj) {
        InviteActivity inviteActivity = this.activity;
        Result result = (Result) obj;
        inviteActivity.onInviteResult(result);
        return result;
    }
}
