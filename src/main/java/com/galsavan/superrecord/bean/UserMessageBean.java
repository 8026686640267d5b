/*
 * Holds one message record for a user. It links ids for the message, its owner, another user, a
 * video and a comment, and it also holds nested copies of that other user, the video and the
 * comment. The outer bean and its two nested classes implement Parcelable, so a whole message can
 * travel through an Android Parcel with its nested objects included. Each writeToParcel has a
 * matching Parcel constructor that reads the same fields back in the same order and with the same
 * types, and each CREATOR calls that constructor. Getters and setters only read and assign fields,
 * with no checks.
 */
package com.galsavan.superrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserMessageBean implements Parcelable {
    private int id;
    private int uid;
    private int other_id;
    private int video_id;
    private int comment_id;
    /**
     * These seven ints are parcelled first, in declaration order. Their position in this list is
     * free, but writeToParcel and the Parcel constructor must keep the same order as each other.
     */
    private int praise_type;
    private int type;
    /**
     * Timestamps stay as the raw strings passed to the setters, with no parsing or format check.
     */
    private String created_at;
    private String updated_at;
    /**
     * The three nested beans go into the parcel through writeParcelable. Any of them may be null,
     * and a null written that way is read back as null.
     */
    private OtherUserBean other_user;
    private UserWorkListBean video;
    private UserMessageBean.CommentBean comment;

    public CommentBean getComment() {
        return comment;
    }

    public int getComment_id() {
        return comment_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public int getOther_id() {
        return other_id;
    }

    public OtherUserBean getOther_user() {
        return other_user;
    }

    public int getPraise_type() {
        return praise_type;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public UserWorkListBean getVideo() {
        return video;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOther_id(int other_id) {
        this.other_id = other_id;
    }

    public void setOther_user(OtherUserBean other_user) {
        this.other_user = other_user;
    }

    public void setPraise_type(int praise_type) {
        this.praise_type = praise_type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setVideo(UserWorkListBean video) {
        this.video = video;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    /**
     * Leaves the ints at 0 and the strings and nested beans null until the setters fill them.
     */
    public UserMessageBean() {
    }

    @Override
    public String toString() {
        // Nested beans are printed through their own toString, and a null one appears as the text
        // null through Java string concatenation.
        return "UserMessageBean{" +
                "id=" + id +
                ", uid=" + uid +
                ", other_id=" + other_id +
                ", video_id=" + video_id +
                ", comment_id=" + comment_id +
                ", praise_type=" + praise_type +
                ", type=" + type +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", other_user=" + other_user +
                ", video=" + video +
                ", comment=" + comment +
                '}';
    }

    /**
     * Summary of the other user on a message. Its ints are stored exactly as given, with no range
     * check.
     */
    public static class OtherUserBean implements Parcelable {
        private int id;
        private String name;
        private String avatar;
        private int fans;
        private int log_off;
        private int isFollow;
        private int isPraise;
        private int share_count;
        private int level;

        /**
         * This constructor is protected, so only the same package or a subclass can create an
         * empty instance. All fields start at 0 or null.
         */
        protected OtherUserBean() {

        }

        public String getAvatar() {
            return avatar;
        }

        public int getFans() {
            return fans;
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

        public int getLevel() {
            return level;
        }

        public int getLog_off() {
            return log_off;
        }

        public String getName() {
            return name;
        }

        public int getShare_count() {
            return share_count;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setFans(int fans) {
            this.fans = fans;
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

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLog_off(int log_off) {
            this.log_off = log_off;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShare_count(int share_count) {
            this.share_count = share_count;
        }

        @Override
        public String toString() {
            return "OtherUserBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", fans=" + fans +
                    ", log_off=" + log_off +
                    ", isFollow=" + isFollow +
                    ", isPraise=" + isPraise +
                    ", share_count=" + share_count +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes one int, then two strings, then six ints. The Parcel constructor below must
            // read exactly this sequence.
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.avatar);
            dest.writeInt(this.fans);
            dest.writeInt(this.log_off);
            dest.writeInt(this.isFollow);
            dest.writeInt(this.isPraise);
            dest.writeInt(this.share_count);
            dest.writeInt(this.level);
        }

        /**
         * Reads the fields in the order writeToParcel wrote them. A changed order fails silently
         * wherever the types line up: if the fans and log_off reads were swapped, the two values
         * would be exchanged with no error.
         */
        protected OtherUserBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.avatar = in.readString();
            this.fans = in.readInt();
            this.log_off = in.readInt();
            this.isFollow = in.readInt();
            this.isPraise = in.readInt();
            this.share_count = in.readInt();
            this.level = in.readInt();
        }

        /**
         * readParcelable in the outer bean uses this to rebuild the object. newArray only
         * allocates an empty array of the given size.
         */
        public static final Creator<OtherUserBean> CREATOR = new Creator<OtherUserBean>() {
            @Override
            public OtherUserBean createFromParcel(Parcel source) {
                return new OtherUserBean(source);
            }

            @Override
            public OtherUserBean[] newArray(int size) {
                return new OtherUserBean[size];
            }
        };
    }


    /**
     * Copy of the comment that a message refers to. Its only constructor takes a Parcel, so in
     * this code it is created through CREATOR.
     */
    public static class CommentBean implements Parcelable {
        private int id;
        private int video_id;
        private int uid;
        private String content;
        private int status;
        private String created_at;
        private String updated_at;

        /**
         * Reads three ints, a string, an int and two strings, matching writeToParcel below field
         * for field.
         */
        protected CommentBean(Parcel in) {
            id = in.readInt();
            video_id = in.readInt();
            uid = in.readInt();
            content = in.readString();
            status = in.readInt();
            created_at = in.readString();
            updated_at = in.readString();
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public int getUid() {
            return uid;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public int getVideo_id() {
            return video_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setVideo_id(int video_id) {
            this.video_id = video_id;
        }

        @Override
        public String toString() {
            return "CommentBean{" +
                    "id=" + id +
                    ", video_id=" + video_id +
                    ", uid=" + uid +
                    ", content='" + content + '\'' +
                    ", status=" + status +
                    ", created_at='" + created_at + '\'' +
                    ", updated_at='" + updated_at + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the Parcel constructor exactly: id, video_id, uid,
            // content, status, created_at, updated_at.
            dest.writeInt(this.id);
            dest.writeInt(this.video_id);
            dest.writeInt(this.uid);
            dest.writeString(this.content);
            dest.writeInt(this.status);
            dest.writeString(this.created_at);
            dest.writeString(this.updated_at);
        }

        public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
            @Override
            public CommentBean createFromParcel(Parcel in) {
                return new CommentBean(in);
            }

            @Override
            public CommentBean[] newArray(int size) {
                return new CommentBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries special contents such as a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes seven ints, then two strings, then the three nested beans. writeParcelable stores
        // each object's class name before its fields, which is why the constructor passes a class
        // loader to read them back.
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeInt(this.other_id);
        dest.writeInt(this.video_id);
        dest.writeInt(this.comment_id);
        dest.writeInt(this.praise_type);
        dest.writeInt(this.type);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        // Passes flags on unchanged, so the nested beans are written with the same flags as this
        // one.
        dest.writeParcelable(this.other_user, flags);
        dest.writeParcelable(this.video, flags);
        dest.writeParcelable(this.comment, flags);

    }

    /**
     * Must read in exactly the order writeToParcel wrote. Swapping the created_at and updated_at
     * reads, for example, would swap the two timestamps without any error.
     */
    protected UserMessageBean(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readInt();
        this.other_id = in.readInt();
        this.video_id = in.readInt();
        this.comment_id = in.readInt();
        this.praise_type = in.readInt();
        this.type = in.readInt();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        // Each readParcelable uses the loader of the expected class so the stored class name can
        // be resolved. It returns null where null was written.
        this.other_user = in.readParcelable(OtherUserBean.class.getClassLoader());
        this.video = in.readParcelable(UserWorkListBean.class.getClassLoader());
        this.comment = in.readParcelable(CommentBean.class.getClassLoader());
    }

    /**
     * Lets a Parcel rebuild a UserMessageBean. createFromParcel hands off to the protected Parcel
     * constructor, and newArray only allocates.
     */
    public static final Creator<UserMessageBean> CREATOR = new Creator<UserMessageBean>() {

        @Override
        public UserMessageBean createFromParcel(Parcel in) {
            return new UserMessageBean(in);
        }

        @Override
        public UserMessageBean[] newArray(int size) {
            return new UserMessageBean[size];
        }
    };
}
