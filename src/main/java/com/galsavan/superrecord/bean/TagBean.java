/*
 * A tag with its child tags, read from the server and also passed between screens as a Parcelable.
 * For each class, writeToParcel and the Parcel constructor must handle the fields in the same
 * order (id, name, list for TagBean; id, name, check for ChildTagBean) because a Parcel is read
 * back by position. The child list is written with writeTypedList and rebuilt with
 * ChildTagBean.CREATOR, so each child writes itself inside its parent.
 */
package com.galsavan.superrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A tag with its child tags (v3/user/tag_list), also a video's tags. Parcelable because it
 * travels in Intents and inside UserWorkListBean.
 */
public class TagBean implements Parcelable {
    private int id;
    private String name;
    private List<ChildTagBean> list;

    public TagBean() {
    }

    /**
     * The reads must follow the write order in writeToParcel; swapping two of them would read one
     * field's bytes as another.
     */
    protected TagBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // A null list written by writeTypedList reads back as null here, not as an empty list.
        list = in.createTypedArrayList(ChildTagBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this static CREATOR to rebuild a TagBean from a Parcel, for example from an
     * Intent extra.
     */
    public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
        @Override
        public TagBean createFromParcel(Parcel in) {
            return new TagBean(in);
        }

        @Override
        public TagBean[] newArray(int size) {
            return new TagBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChildTagBean> getList() {
        return list;
    }

    public void setList(List<ChildTagBean> list) {
        this.list = list;
    }

    /** A child tag (v3/user/getTagList); check marks it as picked in the tag lists. */
    public static class ChildTagBean implements Parcelable {
        private int id;
        private String name;
        /**
         * check is local selection state: the public constructor leaves it false, and only
         * setCheck changes it.
         */
        private boolean check;

        public ChildTagBean(int id, String name) {
            this.id = id;
            this.name = name;
        }

        protected ChildTagBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            // The boolean is carried as one byte, 1 for true and 0 for false; any nonzero byte
            // reads back as true.
            check = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeByte(check ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ChildTagBean> CREATOR = new Creator<ChildTagBean>() {
            @Override
            public ChildTagBean createFromParcel(Parcel in) {
                return new ChildTagBean(in);
            }

            @Override
            public ChildTagBean[] newArray(int size) {
                return new ChildTagBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
