package com.galsavan.superrecord.bean;

import java.util.List;

/** One page of wallet records (v6/purseList): the records and the total count. */
public class PurseListBean {
    private List<PurseDataBean> data;
    private int total;

    public List<PurseDataBean> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
