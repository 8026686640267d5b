package com.galsavan.superrecord.bean;

/** Answer of the avatar upload: the new avatar URL. */
public class UserAvatar {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
