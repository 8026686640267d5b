package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.CheckBean;
import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Flag and checkBean are fixed at construction, so the handler sees the values from when the
 * request was built.
 */
public final class MissionCenterCheckCallback implements Func1 {
    public final MissionCenterActivity activity;
    public final boolean flag;
    public final CheckBean checkBean;

    public MissionCenterCheckCallback(MissionCenterActivity missionCenterActivity, boolean flag, CheckBean checkBean) {
        this.activity = missionCenterActivity;
        this.flag = flag;
        this.checkBean = checkBean;
    }

    @Override
    public final Object call(Object obj) {
        MissionCenterActivity missionCenterActivity = this.activity;
        boolean flag = this.flag;
        CheckBean checkBean = this.checkBean;
        // Any non-Result item throws ClassCastException here; a null still passes the cast.
        Result result = (Result) obj;
        missionCenterActivity.handleCheckResult(flag, checkBean, result);
        return result;
    }
}
