/*
 * An Rx Func1 that casts each value to Result, passes it to the target dialog's
 * acceptTurnplatesResult, and returns the same object unchanged so the stream continues. A value
 * that is not a Result throws ClassCastException.
 */
package com.galsavan.superrecord.dialog;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ResultPassThroughFunc implements Func1<Object, Object> {
    public final LuckDrawDialog target;

    public ResultPassThroughFunc(LuckDrawDialog target) {
        this.target = target;
    }

    @Override
    public final Object call(Object value) {
        LuckDrawDialog dialog = this.target;
        Result result = (Result) value;
        dialog.acceptTurnplatesResult(result);
        return result;
    }
}
