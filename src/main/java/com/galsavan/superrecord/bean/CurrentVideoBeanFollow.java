package com.galsavan.superrecord.bean;

/** RxBus event: the follow state of the shown video's author changed. */
public class CurrentVideoBeanFollow {
    private final UserWorkListBean userBean;

    public CurrentVideoBeanFollow(UserWorkListBean userBean) {
        this.userBean = userBean;
    }

    public UserWorkListBean getUserBean() {
        return userBean;
    }
}
