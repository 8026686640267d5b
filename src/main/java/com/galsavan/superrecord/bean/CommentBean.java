/*
 * Holds one video comment as parsed from the server, with its author in the nested UserBean. The
 * like flag, the like count and the author have setters, so a screen can change what it shows
 * without reloading the comment.
 */
package com.galsavan.superrecord.bean;

/** A comment on a video (v4/comment_detail, v4/addCom), with its author and like state. */
public class CommentBean {
    private int id;
    private int uid;
    private String content;
    /**
     * is_zan and zan_count can be changed in place, so a like toggled in the list updates the
     * shown state at once.
     */
    private int is_zan;
    private int zan_count;
    private UserBean user;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getContent() {
        return content;
    }

    public int getIs_zan() {
        return is_zan;
    }

    public void setIs_zan(int is_zan) {
        this.is_zan = is_zan;
    }

    public int getZan_count() {
        return zan_count;
    }

    public void setZan_count(int zan_count) {
        this.zan_count = zan_count;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /** The comment's author. */
    public static class UserBean {
        /**
         * id can only be set; this class has no getter for it.
         */
        private int id;
        private String name;
        private String avatar;
        private int level;

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getLevel() {
            return level;
        }
    }
}
