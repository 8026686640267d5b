/*
 * Parcelable holder for a version string, a channel string and an int control value. writeToParcel
 * writes them and the Parcel constructor reads them back in that same order.
 */
package com.galsavan.superrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdStateBean implements Parcelable {

    private String version; //版本


    private String channel;  //渠道

    private int control;   //判断是否显示广告

    /**
     * The read order must match writeToParcel exactly: version, channel, control. Reordering one
     * side alone would shift values into the wrong fields.
     */
    protected AdStateBean(Parcel in) {
        version = in.readString();
        channel = in.readString();
        control = in.readInt();
    }

    /**
     * Android looks up the static CREATOR field to rebuild instances from a Parcel; newArray
     * returns an array of the given size filled with nulls.
     */
    public static final Creator<AdStateBean> CREATOR = new Creator<AdStateBean>() {
        @Override
        public AdStateBean createFromParcel(Parcel in) {
            return new AdStateBean(in);
        }

        @Override
        public AdStateBean[] newArray(int size) {
            return new AdStateBean[size];
        }
    };

    public String getChannel() {
        return channel;
    }

    public int getControl() {
        return control;
    }

    public String getVersion() {
        return version;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "AdStateBean{" +
                "version='" + version + '\'' +
                ", channel='" + channel + '\'' +
                ", control=" + control +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(version);
        parcel.writeString(channel);
        parcel.writeInt(control);
    }
}
