/*
 * Hands each value to CancelActivity.onCancelResult after casting it to Result, then returns it
 * unchanged so later stages receive exactly what arrived here.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class CancelResultCallback implements Func1<Object, Object> {
    public final CancelActivity activity;

    public CancelResultCallback(CancelActivity cancelActivity) {
        this.activity = cancelActivity;
    }

    @Override
    public final Object call(Object obj) {
        CancelActivity cancelActivity = this.activity;
        Result result = (Result) obj;
        cancelActivity.onCancelResult(result);
        return result;
    }
}
