/*
 * Serializable profile record with id, name, avatar, comment, fan and follow counts, follow flags,
 * level and a string praise value, plus a toString for logging.
 */
package com.galsavan.superrecord.bean;

import java.io.Serializable;

public class FansBean implements Serializable {

    /**
     * id is a String while massage_id is an int, so the two identifiers cannot be swapped for each
     * other without conversion.
     */
    private String id;
    private String name;
    private String avatar;
    private String comment;
    private int fans;
    private int massage_id;
    private int log_off;
    private int follow;
    /**
     * praise is a String while the other counts are ints, so it needs converting before any
     * arithmetic.
     */
    private String praise;
    /**
     * isFollow and follow are separate ints; each setter changes only its own field.
     */
    private int isFollow;
    private int level;

    public String getAvatar() {
        return avatar;
    }

    public String getComment() {
        return comment;
    }

    public int getFans() {
        return fans;
    }

    public int getFollow() {
        return follow;
    }

    public String getId() {
        return id;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getLevel() {
        return level;
    }

    public int getLog_off() {
        return log_off;
    }

    public int getMassage_id() {
        return massage_id;
    }

    public String getName() {
        return name;
    }

    public String getPraise() {
        return praise;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLog_off(int log_off) {
        this.log_off = log_off;
    }

    public void setMassage_id(int massage_id) {
        this.massage_id = massage_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    /**
     * Prints ten of the eleven fields; level is not part of the output.
     */
    @Override
    public String toString() {
        return "FansBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", comment='" + comment + '\'' +
                ", fans=" + fans +
                ", massage_id=" + massage_id +
                ", log_off=" + log_off +
                ", follow=" + follow +
                ", praise='" + praise + '\'' +
                ", isFollow=" + isFollow +
                '}';
    }
}
