/*
 * Forwards each Result to onGoldResult on the stored MissionInfoActivity and returns that same
 * object; input that is not a Result fails at the cast with ClassCastException.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class MissionInfoResultCallback implements Func1<Object, Object> {
    public final MissionInfoActivity activity;

    public MissionInfoResultCallback(MissionInfoActivity missionInfoActivity) {
        this.activity = missionInfoActivity;
    }

    @Override
    public final Object call(Object obj) {
        MissionInfoActivity missionInfoActivity = this.activity;
        Result result = (Result) obj;
        missionInfoActivity.onGoldResult(result);
        return result;
    }
}
