/*
 * Rx map step that casts each item to Result, passes it to BuyChangeDialog.onBalanceResult, and
 * re-emits the same object; a non-Result item throws ClassCastException.
 */
package com.galsavan.superrecord.dialog;

import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ResultHandlerFunc implements Func1<Object, Object> {
    public final BuyChangeDialog handler;

    public ResultHandlerFunc(BuyChangeDialog handler) {
        this.handler = handler;
    }

    @Override
    public final Object call(Object obj) {
        BuyChangeDialog buyChangeDialog = this.handler;
        Result result = (Result) obj;
        buyChangeDialog.onBalanceResult(result);
        return result;
    }
}
