/*
 * Holds five counters (fans, zan, comment, info and inform) and moves them through a Parcel as
 * five ints in a fixed order. The no-argument constructor leaves every count at 0; the values come
 * in afterwards through the setters.
 */
package com.galsavan.superrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageTagBean implements Parcelable {
    private int fans_num;
    private int zan_num;
    private int comment_num;
    private int info_num;
    private int inform_num;

    public MessageTagBean() {
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getFans_num() {
        return fans_num;
    }

    public int getInfo_num() {
        return info_num;
    }

    public int getInform_num() {
        return inform_num;
    }

    public int getZan_num() {
        return zan_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public void setInfo_num(int info_num) {
        this.info_num = info_num;
    }

    public void setInform_num(int inform_num) {
        this.inform_num = inform_num;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }



    @Override
    public String toString() {
        // Only four counts appear in this string: inform_num is parcelled but not printed, so it
        // will not show up when this object is logged.
        return "MessageTagBean{" +
                "fans_num=" + fans_num +
                ", zan_num=" + zan_num +
                ", comment_num=" + comment_num +
                ", info_num=" + info_num +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five ints in the order fans, zan, comment, info, inform. The Parcel constructor must
        // read them in the same order, since a Parcel carries no field names.
        dest.writeInt(this.fans_num);
        dest.writeInt(this.zan_num);
        dest.writeInt(this.comment_num);
        dest.writeInt(this.info_num);
        dest.writeInt(this.inform_num);
    }

    protected MessageTagBean(Parcel in) {
        // These reads mirror the writes one for one; dropping one would push every later count
        // into the wrong field.
        this.fans_num = in.readInt();
        this.zan_num = in.readInt();
        this.comment_num = in.readInt();
        this.info_num = in.readInt();
        this.inform_num = in.readInt();
    }

    public static final Parcelable.Creator<MessageTagBean> CREATOR = new Parcelable.Creator<MessageTagBean>() {
        @Override
        public MessageTagBean createFromParcel(Parcel source) {
            return new MessageTagBean(source);
        }

        @Override
        public MessageTagBean[] newArray(int size) {
            return new MessageTagBean[size];
        }
    };
}
