/*
 * Pairs a TurnplateBean fixed at construction with each emitted Result and passes both to
 * InviteFriendActivity.handleDrawResult, then returns the Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.TurnplateBean;

import rx.functions.Func1;

public final class InviteFriendTurnplateResultFunc implements Func1<Object, Object> {
    public final InviteFriendActivity activity;
    public final TurnplateBean turnplate;

    public InviteFriendTurnplateResultFunc(InviteFriendActivity activity, TurnplateBean turnplate) {
        this.activity = activity;
        this.turnplate = turnplate;
    }

    @Override public final Object call(Object value) {
        InviteFriendActivity activity = this.activity;
        TurnplateBean turnplate = this.turnplate;
        Result result = (Result) value;
        // The same turnplate instance is used for every Result this object handles, since the
        // field is final.
        activity.handleDrawResult(turnplate, result);
        return result;
    }
}
