/*
 * Plain holder for a counted list: remain_count and sum_count sit beside a list of TrunBeanL, with
 * getters and setters and no logic. Neither count is derived from the list size or checked against
 * it.
 */
package com.galsavan.superrecord.bean;

import java.util.List;

public class InvListBean {

    private int remain_count;
    private int sum_count;
    private List<TrunBeanL> list;

    public List<TrunBeanL> getList() {
        return list;
    }

    public int getRemain_count() {
        return remain_count;
    }

    public int getSum_count() {
        return sum_count;
    }

    public void setList(List<TrunBeanL> list) {
        this.list = list;
    }

    public void setRemain_count(int remain_count) {
        this.remain_count = remain_count;
    }

    public void setSum_count(int sum_count) {
        this.sum_count = sum_count;
    }
}
