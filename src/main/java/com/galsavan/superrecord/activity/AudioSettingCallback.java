/*
 * Forwards each emitted Result to the stored activity's processMemberResult and returns the same
 * object, making this Func1 a pass-through step whose only effect is the activity call.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class AudioSettingCallback implements Func1<Object, Object> {
    public final AudioSettingActivity activity;

    public AudioSettingCallback(AudioSettingActivity audioSettingActivity) {
        this.activity = audioSettingActivity;
    }

    @Override
    public final Object call(Object obj) {
        AudioSettingActivity audioSettingActivity = this.activity;
        Result result = (Result) obj;
        audioSettingActivity.processMemberResult(result);
        return result;
    }
}
