package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

/**
 * Forwards each Result to ScreenRecordingSettinngActivity.onMemberStatus and returns it
 * unchanged; a non-Result item fails at the cast.
 */
public final class ScreenRecordingResultCall implements Func1<Object, Object>{

    public final ScreenRecordingSettinngActivity activity;

    public ScreenRecordingResultCall(ScreenRecordingSettinngActivity screenRecordingSettinngActivity){
        this.activity=screenRecordingSettinngActivity;
    }

    @Override
    public final Object call(Object obj){
        ScreenRecordingSettinngActivity screenRecordingSettinngActivity=this.activity;
        Result result=(Result)obj;
        screenRecordingSettinngActivity.onMemberStatus(result);
        return result;
    }
}
