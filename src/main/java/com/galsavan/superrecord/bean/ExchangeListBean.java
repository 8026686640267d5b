package com.galsavan.superrecord.bean;

import java.util.List;

/** One page of the exchange log (v4/exchange_list). */
public class ExchangeListBean {
    private List<ExchangeBean> data;

    public List<ExchangeBean> getData() {
        return data;
    }
}
