/*
 * Captures a list position and an ExchangeBean once, then for each emitted Result calls
 * ShopInfoActivity.onUseResult with all three and returns the Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.ExchangeBean;
import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ShopInfoExchangeResultFunc implements Func1<Object, Object> {
    public final ShopInfoActivity activity;
    public final int position;
    public final ExchangeBean exchange;

    public ShopInfoExchangeResultFunc(ShopInfoActivity activity, int position, ExchangeBean exchange) {
        this.activity = activity;
        this.position = position;
        this.exchange = exchange;
    }

    @Override public final Object call(Object value) {
        ShopInfoActivity activity = this.activity;
        int position = this.position;
        ExchangeBean exchange = this.exchange;
        Result result = (Result) value;
        // Both captured values are final, so repeated emissions through this instance share the
        // same position and exchange.
        activity.onUseResult(position, exchange, result);
        return result;
    }
}
