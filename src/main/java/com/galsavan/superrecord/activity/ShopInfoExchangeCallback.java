/*
 * Keeps an ExchangeBean alongside the ShopInfoActivity so each Result is handled against it: call
 * passes the bean and the Result to onOrderResult and returns the Result unchanged.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.ExchangeBean;
import com.galsavan.superrecord.bean.Result;

import rx.functions.Func1;

public final class ShopInfoExchangeCallback implements Func1<Object, Object> {
    public final ShopInfoActivity activity;
    /**
     * Shared by every call on this instance; the same bean accompanies each Result.
     */
    public final ExchangeBean exchangeBean;

    public ShopInfoExchangeCallback(ShopInfoActivity shopInfoActivity, ExchangeBean exchangeBean) {
        this.activity = shopInfoActivity;
        this.exchangeBean = exchangeBean;
    }

    @Override
    public final Object call(Object obj) {
        ShopInfoActivity shopInfoActivity = this.activity;
        ExchangeBean exchangeBean = this.exchangeBean;
        Result result = (Result) obj;
        shopInfoActivity.onOrderResult(exchangeBean, result);
        return result;
    }
}
