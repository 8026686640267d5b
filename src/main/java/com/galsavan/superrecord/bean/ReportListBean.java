package com.galsavan.superrecord.bean;

import java.util.List;

/**
 * One page of feedback reports (v5/reportList, v5/replyList): the reports and the total count.
 */
public class ReportListBean {
    private List<ReportBean> data;
    private int total;

    public List<ReportBean> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
