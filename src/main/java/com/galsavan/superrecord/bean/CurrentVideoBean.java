package com.galsavan.superrecord.bean;

/** RxBus event: the video now shown in the player. */
public class CurrentVideoBean {
    private final UserWorkListBean userBean;

    public CurrentVideoBean(UserWorkListBean userBean) {
        this.userBean = userBean;
    }

    public UserWorkListBean getUserBean() {
        return userBean;
    }
}
