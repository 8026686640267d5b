/*
 * Rx map step that casts each item to Result, hands it to LuckDrawDialog.acceptTurnplateResult,
 * and re-emits it unchanged; a non-Result item throws ClassCastException.
 */
package com.galsavan.superrecord.dialog;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ResultNotifyFunc implements Func1<Object, Object> {
    public final LuckDrawDialog handler;

    public ResultNotifyFunc(LuckDrawDialog handler) {
        this.handler = handler;
    }
    @Override
    public final Object call(Object obj) {
        LuckDrawDialog luckDrawDialog = this.handler;
        Result result = (Result) obj;
        luckDrawDialog.acceptTurnplateResult(result);
        return result;
    }
}
