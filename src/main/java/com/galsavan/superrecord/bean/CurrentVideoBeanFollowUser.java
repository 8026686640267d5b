package com.galsavan.superrecord.bean;

/**
 * RxBus event: the user with this id was followed or unfollowed; isFollow is the new follow state.
 */
public class CurrentVideoBeanFollowUser {
    private final String userId;
    private final int isFollow;

    public CurrentVideoBeanFollowUser(String userId, int isFollow) {
        this.userId = userId;
        this.isFollow = isFollow;
    }

    public String getUserId() {
        return userId;
    }

    public int isFollow() {
        return isFollow;
    }
}
