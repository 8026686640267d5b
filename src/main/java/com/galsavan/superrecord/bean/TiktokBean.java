/*
 * Carries one feed video: its play url, the poster's avatar and member_id, the count texts
 * real_count and share_count, and the current viewer's isPraise and isFollow flags. It has only
 * getters, and being Serializable lets it be put into an Intent or Bundle.
 */
package com.galsavan.superrecord.bean;

import java.io.Serializable;

/** A video of the home feed (v2/index/find, v2/user/followVList). */
public class TiktokBean implements Serializable {
    private String url;
    private String avatar;
    private String real_count;
    private String share_count;
    private long member_id;
    private int isPraise;
    private int isFollow;

    public String getUrl() {
        return url;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getReal_count() {
        return real_count;
    }

    public String getShare_count() {
        return share_count;
    }

    public long getMember_id() {
        return member_id;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getIsFollow() {
        return isFollow;
    }
}
