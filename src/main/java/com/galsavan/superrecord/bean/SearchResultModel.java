/*
 * Groups search results into a list of users, a list of videos and a separate user_sum count.
 * Nothing here checks that count against the size of the user list, and both lists stay null until
 * they are set.
 */
package com.galsavan.superrecord.bean;

import java.util.List;

public class SearchResultModel {

    private List<FansBean> user;
    private int user_sum;
    private List<UserWorkListBean> video;

    public List<FansBean> getUser() {
        return user;
    }

    public int getUser_sum() {
        return user_sum;
    }

    public List<UserWorkListBean> getVideo() {
        return video;
    }

    public void setUser(List<FansBean> user) {
        this.user = user;
    }

    public void setUser_sum(int user_sum) {
        this.user_sum = user_sum;
    }

    public void setVideo(List<UserWorkListBean> video) {
        this.video = video;
    }
}
