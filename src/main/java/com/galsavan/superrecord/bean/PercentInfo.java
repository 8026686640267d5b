/*
 * Carries a progress value and an end time, both as strings, through a Parcel; they are written
 * and read back in the order now_schedule, then endtime.
 */
package com.galsavan.superrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PercentInfo implements Parcelable {

    /**
     * Both values stay as text, so a caller that needs a number or a time must parse them; a null
     * is written and read back as null.
     */
    private String now_schedule;
    private String endtime;

    public PercentInfo() {
    }

    public String getEndtime() {
        return endtime;
    }

    public String getNow_schedule() {
        return now_schedule;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setNow_schedule(String now_schedule) {
        this.now_schedule = now_schedule;
    }

    @Override
    public String toString() {
        // Both values are quoted in the output, so a null shows as 'null'.
        return "PercentInfo{" +
                "now_schedule='" + now_schedule + '\'' +
                ", endtime='" + endtime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.now_schedule);
        dest.writeString(this.endtime);
    }

    protected PercentInfo(Parcel in) {
        this.now_schedule = in.readString();
        this.endtime = in.readString();
    }

    public static final Parcelable.Creator<PercentInfo> CREATOR = new Parcelable.Creator<PercentInfo>() {
        @Override
        public PercentInfo createFromParcel(Parcel source) {
            return new PercentInfo(source);
        }

        @Override
        public PercentInfo[] newArray(int size) {
            return new PercentInfo[size];
        }
    };
}
