/*
 * Pairs an int type, which defaults to 0, with a UserWorkListBean. The one-argument constructor
 * leaves tiktokBean null.
 */
package com.galsavan.superrecord.bean;

public class VideoItemBean {
    public int type=0;

    /**
     * A public field, so callers read or replace it directly without accessors.
     */
    public UserWorkListBean tiktokBean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public VideoItemBean(int type, UserWorkListBean tiktokBean) {
        this.type = type;
        this.tiktokBean = tiktokBean;
    }

    public VideoItemBean(int type) {

        this.type = type;
    }
}
