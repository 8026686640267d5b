package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Hands each Result to handleGoldInfoResult, then returns that same object unchanged to later
 * operators.
 */
public final class MissionCenterGoldInfoCallback implements Func1 {
    public final MissionCenterActivity activity;

    public MissionCenterGoldInfoCallback(MissionCenterActivity missionCenterActivity) {
        this.activity = missionCenterActivity;
    }

    @Override
    public final Object call(Object obj) {
        MissionCenterActivity missionCenterActivity = this.activity;
        Result result = (Result) obj;
        missionCenterActivity.handleGoldInfoResult(result);
        return result;
    }
}
