/*
 * A feedback comment forms a tree: each comment keeps its replies in child, which uses the same
 * type, and its author in UserDTO. None of the fields has a setter.
 */
package com.galsavan.superrecord.bean;

import java.util.List;

/** A comment on a feedback report, with its author and its replies. */
public class CommentFeedbackBean {
    private int id;
    private String content;
    private String img;
    private String created_at;
    /**
     * Replies are of the same type, so they can hold replies in turn.
     */
    private List<CommentFeedbackBean> child;
    private UserDTO user;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getCreated_at() {
        return created_at;
    }

    public List<CommentFeedbackBean> getChild() {
        return child;
    }

    public UserDTO getUser() {
        return user;
    }

    /** The comment's author. */
    public static class UserDTO {
        private String name;
        private String avatar;
        /**
         * The level is kept as a string, not a number.
         */
        private String vip_level;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getVip_level() {
            return vip_level;
        }
    }
}
