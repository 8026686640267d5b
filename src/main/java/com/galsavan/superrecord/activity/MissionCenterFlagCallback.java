package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Carries only the flag captured at construction into a static handler, then passes the Result
 * through.
 */
public final class MissionCenterFlagCallback implements Func1 {
    public final boolean flag;

    public MissionCenterFlagCallback(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final Object call(Object obj) {
        boolean flag = this.flag;
        Result result = (Result) obj;
        MissionCenterActivity.handleFlagResult(flag, result);
        return result;
    }
}
