package com.galsavan.superrecord.bean;

import java.util.List;

/** One page of feedback comments (v5/commentList): the comments and the total count. */
public class CommentListBean {
    private List<CommentFeedbackBean> data;
    private int total;

    public List<CommentFeedbackBean> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
