/*
 * Carries one UserWorkListBean as an event payload. It can be built empty and filled with the
 * setter, or given the bean in the constructor.
 */
package com.galsavan.superrecord.bean;

public class CommentEventBean {

    private UserWorkListBean userWorkListBean;

    public CommentEventBean(){

    }

    public UserWorkListBean getUserWorkListBean() {
        return userWorkListBean;
    }

    public void setUserWorkListBean(UserWorkListBean userWorkListBean) {
        this.userWorkListBean = userWorkListBean;
    }

    public CommentEventBean(UserWorkListBean userWorkListBean){
        this.userWorkListBean = userWorkListBean;
    }
}
