package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Like MissionCenterCheckCallback but without a CheckBean; only the flag captured at construction
 * goes to the handler.
 */
public final class MissionCenterCheckStateCallback implements Func1 {
    public final MissionCenterActivity activity;
    public final boolean flag;

    public MissionCenterCheckStateCallback(MissionCenterActivity missionCenterActivity, boolean flag) {
        this.activity = missionCenterActivity;
        this.flag = flag;
    }

    @Override
    public final Object call(Object obj) {
        MissionCenterActivity missionCenterActivity = this.activity;
        boolean flag = this.flag;
        Result result = (Result) obj;
        missionCenterActivity.handleCheckStateResult(flag, result);
        return result;
    }
}
