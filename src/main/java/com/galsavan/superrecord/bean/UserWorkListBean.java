/*
 * Describes one video work and carries it across Android Parcels. It holds the owner, counters,
 * links, flags, tags and frame size. writeToParcel writes twenty-six values in a fixed sequence,
 * and the protected Parcel constructor reads them back in that same sequence. Booleans travel as
 * single bytes, and the tag and user objects travel as nested Parcelables. CREATOR rebuilds
 * instances through that constructor, and every other member only reads or assigns a field.
 */
package com.galsavan.superrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserWorkListBean implements Parcelable {
    private int id;
    /**
     * member_id and upload_time are longs and are parcelled with writeLong and readLong. Changing
     * either type means changing both parcel methods together.
     */
    private long member_id;
    private String title;

    private long upload_time;
    /**
     * The click, real, flower and share counts are strings while comment_count is an int, so
     * nothing here checks that these four hold numbers.
     */
    private String click_count;
    private String real_count;
    private String flower_count;
    private String share_count;
    private int comment_count;
    private String time_length;
    private String down_link;
    private String flag;
    private String url;
    private int status;
    private String avatar;
    private String nickname;
    private int isFollow;
    private int isPraise;
    /**
     * Starts false. Like isShowAd it is parcelled as a single byte.
     */
    private boolean isHead = false;
    private long time;
    private int play_num;

    public TagBean getTags() {
        return tags;
    }

    public void setTags(TagBean tags) {
        this.tags = tags;
    }

    /**
     * tags is an ordinary field even though it is declared among the methods. It is parcelled
     * through writeParcelable right after play_num.
     */
    private TagBean tags;

    public boolean isShowAd() {
        return isShowAd;
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
    }

    /**
     * Defaults to false. It is written between the two nested Parcelables, tags and user, and the
     * read order must match that position.
     */
    private boolean isShowAd;

    /**
     * user is written near the end, after isShowAd. width and height follow as the last two ints.
     */
    private UserInfo user;
    private int width;
    private int height;

    public String getAvatar() {
        return avatar;
    }

    public String getClick_count() {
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

    public String getFlower_count() {
        return flower_count;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getIsPraise() {
        return isPraise;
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

    public String getReal_count() {
        return real_count;
    }

    public String getShare_count() {
        return share_count;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public String getTime_length() {
        return time_length;
    }

    public String getTitle() {
        return title;
    }

    public long getUpload_time() {
        return upload_time;
    }

    public String getUrl() {
        return url;
    }

    public UserInfo getUser() {
        return user;
    }

    public int getWidth() {
        return width;
    }

    public boolean isHead() {
        return isHead;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClick_count(String click_count) {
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

    public void setFlower_count(String flower_count) {
        this.flower_count = flower_count;
    }

    public void setHead(boolean head) {
        isHead = head;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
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

    public void setReal_count(String real_count) {
        this.real_count = real_count;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTime_length(String time_length) {
        this.time_length = time_length;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpload_time(long upload_time) {
        this.upload_time = upload_time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Builds a one-line debug text of most fields, with tags shown through its own toString or
        // as null.
        return "UserWorkListBean{" +
                "id=" + id +
                ", member_id=" + member_id +
                ", title='" + title + '\'' +
                ", upload_time=" + upload_time +
                ", click_count='" + click_count + '\'' +
                ", real_count='" + real_count + '\'' +
                ", flower_count='" + flower_count + '\'' +
                ", share_count='" + share_count + '\'' +
                ", comment_count='" + comment_count + '\'' +
                ", time_length='" + time_length + '\'' +
                ", down_link='" + down_link + '\'' +
                ", flag='" + flag + '\'' +
                ", url='" + url + '\'' +
                ", status='" + status + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", isFollow=" + isFollow +
                ", isPraise=" + isPraise +
                ", isHead=" + isHead +
                ", time=" + time +
                ", tags=" + tags +
                ", isShowAd=" + isShowAd +
                '}';
    }

    /**
     * Leaves numbers at 0, booleans false and objects null.
     */
    public UserWorkListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is: int, long, string, long, four strings, int, four strings, int, two
        // strings, two ints, byte, long, int, Parcelable, byte, Parcelable, two ints.
        dest.writeInt(this.id);
        dest.writeLong(this.member_id);
        dest.writeString(this.title);
        dest.writeLong(this.upload_time);
        dest.writeString(this.click_count);
        dest.writeString(this.real_count);
        dest.writeString(this.flower_count);
        dest.writeString(this.share_count);
        dest.writeInt(this.comment_count);
        dest.writeString(this.time_length);
        dest.writeString(this.down_link);
        dest.writeString(this.flag);
        dest.writeString(this.url);
        dest.writeInt(this.status);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.isPraise);
        // Stores true as 1 and false as 0. The constructor treats any nonzero byte as true.
        dest.writeByte(this.isHead ? (byte) 1 : (byte) 0);
        dest.writeLong(this.time);
        dest.writeInt(this.play_num);
        dest.writeParcelable(this.tags, flags);
        dest.writeByte(this.isShowAd ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Reads back in the writeToParcel order. A mismatch does not always fail: click_count and
     * real_count, read in swapped order, would simply exchange values.
     */
    protected UserWorkListBean(Parcel in) {
        this.id = in.readInt();
        this.member_id = in.readLong();
        this.title = in.readString();
        this.upload_time = in.readLong();
        this.click_count = in.readString();
        this.real_count = in.readString();
        this.flower_count = in.readString();
        this.share_count = in.readString();
        this.comment_count = in.readInt();
        this.time_length = in.readString();
        this.down_link = in.readString();
        this.flag = in.readString();
        this.url = in.readString();
        this.status = in.readInt();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.isFollow = in.readInt();
        this.isPraise = in.readInt();
        this.isHead = in.readByte() != 0;
        this.time = in.readLong();
        this.play_num = in.readInt();
        // Each nested object is read with the class loader of its own type, and a null written by
        // writeParcelable comes back as null.
        this.tags = in.readParcelable(TagBean.class.getClassLoader());
        this.isShowAd = in.readByte() != 0;
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * readParcelable uses this to rebuild a video, for example from UserMessageBean's Parcel
     * constructor. newArray only allocates.
     */
    public static final Creator<UserWorkListBean> CREATOR = new Creator<UserWorkListBean>() {

        @Override
        public UserWorkListBean createFromParcel(Parcel in) {
            return new UserWorkListBean(in);
        }

        @Override
        public UserWorkListBean[] newArray(int size) {
            return new UserWorkListBean[size];
        }
    };


}
