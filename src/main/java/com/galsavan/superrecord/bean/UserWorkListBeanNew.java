/*
 * Holds one video work as a plain bean with no parcelling or serialization interface: numeric
 * counters, an owner, a tag list and thumbnail fields. Unlike UserWorkListBean, it keeps id as a
 * long, keeps the click, real, flower and share counts and time_length as ints, and holds tags as
 * a list. Each TagsBeanX in that list pairs a tag id and a video id with a nested TagsBean made of
 * an id and a name. Getters and setters only read and assign fields, and nothing validates or
 * copies values.
 */
package com.galsavan.superrecord.bean;

import java.util.List;

public class UserWorkListBeanNew {

    /**
     * id is a long here, so values beyond the int range fit, unlike the int id in
     * UserWorkListBean.
     */
    private long id;
    private long member_id;
    private String title;
    private long upload_time;
    /**
     * The counters are ints that default to 0, so a count that was never set reads as 0 rather
     * than null.
     */
    private int click_count;
    private int real_count;
    private int flower_count;
    private int share_count;
    private int comment_count;
    private int time_length;
    private String down_link;
    private String flag;
    private String url;
    private int status;
    private int isFollow;
    private int isPraise;
    /**
     * Nested UserBean holding only id, name and level. It is null until set.
     */
    private UserBean user;
    private String avatar;
    private String nickname;
    /**
     * time is an int while upload_time is a long, so time cannot hold values above
     * Integer.MAX_VALUE.
     */
    private int time;
    private int play_num;
    private int width;
    private int height;
    /**
     * is_avthumb is an int kept alongside the url_avthumb and avthumb_info strings. The bean does
     * not enforce any link between the three.
     */
    private int is_avthumb;
    private String url_avthumb;
    private String avthumb_info;
    /**
     * Keeps the exact list reference passed to setTags, so later changes to that list show up
     * here. It is null until set.
     */
    private List<TagsBeanX> tags;
    /**
     * Defaults to false. Its accessors are isShowAd and setShowAd rather than get and set names.
     */
    private boolean isShowAd;
    private int type;
    private int is_choiceness;

    public int getIs_choiceness() {
        return is_choiceness;
    }

    public void setIs_choiceness(int is_choiceness) {
        this.is_choiceness = is_choiceness;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvthumb_info() {
        return avthumb_info;
    }

    public int getClick_count() {
        return click_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getDown_link() {
        return down_link;
    }

    public String getFlag() {
        return flag;
    }

    public int getFlower_count() {
        return flower_count;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getIs_avthumb() {
        return is_avthumb;
    }

    public long getMember_id() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPlay_num() {
        return play_num;
    }

    public int getReal_count() {
        return real_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public int getStatus() {
        return status;
    }

    public List<TagsBeanX> getTags() {
        return tags;
    }

    public int getTime() {
        return time;
    }

    public int getTime_length() {
        return time_length;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getUpload_time() {
        return upload_time;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_avthumb() {
        return url_avthumb;
    }

    public UserBean getUser() {
        return user;
    }

    public int getWidth() {
        return width;
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvthumb_info(String avthumb_info) {
        this.avthumb_info = avthumb_info;
    }

    public void setClick_count(int click_count) {
        this.click_count = click_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setDown_link(String down_link) {
        this.down_link = down_link;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFlower_count(int flower_count) {
        this.flower_count = flower_count;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setIs_avthumb(int is_avthumb) {
        this.is_avthumb = is_avthumb;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public void setReal_count(int real_count) {
        this.real_count = real_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTags(List<TagsBeanX> tags) {
        this.tags = tags;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTime_length(int time_length) {
        this.time_length = time_length;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpload_time(long upload_time) {
        this.upload_time = upload_time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_avthumb(String url_avthumb) {
        this.url_avthumb = url_avthumb;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Minimal owner record whose three fields start at 0 or null.
     */
    public static class UserBean {
        private int id;
        private String name;
        private int level;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * Links one tag to one video. The fields are public and also have getters and setters, so both
     * routes change the same value.
     */
    public static class TagsBeanX {
        public int tag_id;
        public int video_id;
        public TagsBean tags;

        public int getTag_id() {
            return tag_id;
        }

        public int getVideo_id() {
            return video_id;
        }

        public TagsBean getTags() {
            return tags;
        }

        public void setTag_id(int tag_id) {
            this.tag_id = tag_id;
        }

        public void setVideo_id(int video_id) {
            this.video_id = video_id;
        }

        public void setTags(TagsBean tags) {
            this.tags = tags;
        }

        /**
         * The tag itself, holding only its id and name.
         */
        public static class TagsBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
