package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.CheckBean;
import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Passes each Result with the CheckBean captured at construction to
 * MissionCenterActivity.onCheckResult. The bean reference is kept, not copied, and the Result is
 * returned.
 */
public final class MissionCenterResultCall implements Func1{
    public final MissionCenterActivity activity;
    public final CheckBean checkInfo;

    public MissionCenterResultCall(MissionCenterActivity missionCenterActivity,CheckBean checkBean){
        this.activity=missionCenterActivity;
        this.checkInfo=checkBean;
    }

    @Override
    public final Object call(Object obj){
        MissionCenterActivity missionCenterActivity=this.activity;
        CheckBean checkBean=this.checkInfo;
        Result result=(Result)obj;
        missionCenterActivity.onCheckResult(checkBean,result);
        return result;
    }
}
