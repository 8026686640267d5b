package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.TurnplateBean;

import rx.functions.Func1;

public final class MissionCenterTurnplateResultFunc implements Func1 {
    public final MissionCenterActivity activity;
    public final TurnplateBean turnplate;

    public MissionCenterTurnplateResultFunc(MissionCenterActivity activity, TurnplateBean turnplate) {
        this.activity = activity;
        this.turnplate = turnplate;
    }

    /**
     * The same TurnplateBean reference goes with each Result to onTurnplateResult, so changes made
     * to that bean elsewhere are visible here.
     */
    @Override public final Object call(Object value) {
        MissionCenterActivity activity = this.activity;
        TurnplateBean turnplate = this.turnplate;
        Result result = (Result) value;
        activity.onTurnplateResult(turnplate, result);
        return result;
    }
}
