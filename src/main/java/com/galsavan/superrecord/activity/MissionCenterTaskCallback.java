package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.TaskBean;

import rx.functions.Func1;

/**
 * TaskBean and position are bound at construction and passed with the Result, in the order the
 * handler expects.
 */
public final class MissionCenterTaskCallback implements Func1 {
    public final MissionCenterActivity activity;
    public final TaskBean taskBean;
    public final int position;

    public MissionCenterTaskCallback(MissionCenterActivity missionCenterActivity, TaskBean taskBean, int position) {
        this.activity = missionCenterActivity;
        this.taskBean = taskBean;
        this.position = position;
    }

    @Override
    public final Object call(Object obj) {
        MissionCenterActivity missionCenterActivity = this.activity;
        TaskBean taskBean = this.taskBean;
        int i = this.position;
        // The handler always runs before the Result is returned, so downstream stages see it
        // afterwards.
        Result result = (Result) obj;
        missionCenterActivity.handleTaskResult(taskBean, i, result);
        return result;
    }
}
