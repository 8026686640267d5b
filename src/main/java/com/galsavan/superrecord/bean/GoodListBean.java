package com.galsavan.superrecord.bean;

import java.util.List;

/** The shop goods of v4/goods_list. */
public class GoodListBean {
    private List<ShopBean> data;

    public List<ShopBean> getData() {
        return data;
    }
}
