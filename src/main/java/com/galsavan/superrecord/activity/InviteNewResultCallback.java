/*
 * Passes each Result to handleUserLevelResult on the captured InviteNewActivity, then returns it,
 * so the step adds the activity's handling without altering the emitted value.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class InviteNewResultCallback implements Func1<Object, Object> {
    public final InviteNewActivity activity;

    public InviteNewResultCallback(InviteNewActivity inviteNewActivity) {
        this.activity = inviteNewActivity;
    }

    @Override
    public final Object call(Object obj) {
        InviteNewActivity inviteNewActivity = this.activity;
        Result result = (Result) obj;
        inviteNewActivity.handleUserLevelResult(result);
        return result;
    }
}
