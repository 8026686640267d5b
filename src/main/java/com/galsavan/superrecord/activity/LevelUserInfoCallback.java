/*
 * Carries a UserLevelInfoBean captured at construction into the handling of a later Result: call
 * casts the input, passes the bean and the Result to onLevelListResult and returns the Result
 * unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.UserLevelInfoBean;

import rx.functions.Func1;

public final class LevelUserInfoCallback implements Func1<Object, Object> {
    public final LevelActivity activity;
    /**
     * The same bean is reused for every Result this instance receives.
     */
    public final UserLevelInfoBean userLevelInfoBean;

    public LevelUserInfoCallback(LevelActivity levelActivity, UserLevelInfoBean userLevelInfoBean) {
        this.activity = levelActivity;
        this.userLevelInfoBean = userLevelInfoBean;
    }

    @Override
    public final Object call(Object obj) {
        LevelActivity levelActivity = this.activity;
        UserLevelInfoBean userLevelInfoBean = this.userLevelInfoBean;
        Result result = (Result) obj;
        levelActivity.onLevelListResult(userLevelInfoBean, result);
        return result;
    }
}
