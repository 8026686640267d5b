/*
 * Keeps a TurnplateBean with the ShopActivity and, for each Result, calls onTurnplateResult with
 * the bean first and the Result second, then returns the Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.TurnplateBean;

import rx.functions.Func1;

public final class ShopTurnplateCallback implements Func1<Object, Object> {
    public final ShopActivity activity;
    public final TurnplateBean turnplateBean;

    public ShopTurnplateCallback(ShopActivity shopActivity, TurnplateBean turnplateBean) {
        this.activity = shopActivity;
        this.turnplateBean = turnplateBean;
    }

    @Override
    public final Object call(Object obj) {
        ShopActivity shopActivity = this.activity;
        TurnplateBean turnplateBean = this.turnplateBean;
        // Non-Result input throws ClassCastException here, so onTurnplateResult never sees it.
        Result result = (Result) obj;
        shopActivity.onTurnplateResult(turnplateBean, result);
        return result;
    }
}
