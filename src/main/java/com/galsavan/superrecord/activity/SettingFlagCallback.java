/*
 * Couples a boolean fixed at construction with each later Result: call passes both to
 * onUpdateResult on the stored SettingActivity and returns the Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class SettingFlagCallback implements Func1<Object, Object> {
    public final SettingActivity activity;
    /**
     * Set once per instance, so a different flag requires a new callback.
     */
    public final boolean flag;

    public SettingFlagCallback(SettingActivity settingActivity, boolean flag) {
        this.activity = settingActivity;
        this.flag = flag;
    }

    @Override
    public final Object call(Object obj) {
        SettingActivity settingActivity = this.activity;
        boolean flag = this.flag;
        Result result = (Result) obj;
        settingActivity.onUpdateResult(flag, result);
        return result;
    }
}
