/*
 * Holds one report entry as a plain Serializable bean: its id, author uid, text, phone, image,
 * creation time, comment and praise counters, status, the reporting device's system version, app
 * version and unit type, and the author as a nested UserDTO. Every accessor is a plain get or set
 * of its field. There is no validation and no defaults beyond Java's 0, false and null.
 */
package com.galsavan.superrecord.bean;

import java.io.Serializable;

public class ReportBean implements Serializable {

    private int id;
    private int uid;
    private String content;
    private String phone;
    private String img;
    private String creatTime;
    /**
     * This type must stay Serializable. Serializing a ReportBean also writes this object, and that
     * fails with NotSerializableException if UserDTO is not Serializable.
     */
    private UserDTO user;
    private int commentCount;
    private int praise;
    /**
     * Stored as an int, not a boolean, and this bean puts no limit on its value.
     */
    private int isPraise;
    private int status;
    private String system_version;
    private String app_version;
    private String unit_type;


    public String getApp_version() {
        return app_version;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public String getPhone() {
        return phone;
    }

    public int getPraise() {
        return praise;
    }

    public int getStatus() {
        return status;
    }

    public String getSystem_version() {
        return system_version;
    }

    public int getUid() {
        return uid;
    }

    public String getUnit_type() {
        return unit_type;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    /**
     * Static, so it can be created and serialized without an enclosing ReportBean and does not
     * drag an outer reference into the serialized form.
     */
    public static class UserDTO implements Serializable {

        private int id;
        private String avatar;
        private String name;
        private String vip_level;

        /**
         * For callers that fill the fields through setters. Every field stays 0 or null until it
         * is set.
         */
        public UserDTO() {
        }

        public String getAvatar() {
            return avatar;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getVip_level() {
            return vip_level;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVip_level(String vip_level) {
            this.vip_level = vip_level;
        }

        /**
         * Sets id, avatar and name only, and leaves vip_level null.
         */
        public UserDTO(int id, String avatar, String name) {
            this.id = id;
            this.avatar = avatar;
            this.name = name;
        }
    }
}
