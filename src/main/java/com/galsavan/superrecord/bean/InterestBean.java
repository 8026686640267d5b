/*
 * Holds one selectable option as a name, a check flag, a sex flag and a gender string, and
 * flattens it into an Android Parcel so it can pass between components. writeToParcel and the
 * Parcel constructor must handle the four fields in the same order: name, isCheck, isSex, gender.
 * A Parcel is read back by position, not by field name. The platform calls CREATOR to rebuild
 * single instances and arrays.
 */
package com.galsavan.superrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InterestBean implements Parcelable {


    private String name;
    private boolean isCheck;
    private boolean isSex;
    private String gender;

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isSex() {
        return isSex;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(boolean sex) {
        isSex = sex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // Each flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSex ? (byte) 1 : (byte) 0);
        dest.writeString(this.gender);
    }

    public InterestBean() {
    }

    public InterestBean(String name) {
        this.name = name;
    }

    /**
     * Leaves isCheck at its default of false.
     */
    public InterestBean(String name, boolean isSex,String gender) {
        this.name = name;
        this.isSex = isSex;
        this.gender = gender;
    }

    /**
     * Leaves isSex false and gender null.
     */
    public InterestBean(String name, boolean isCheck) {
        this.name = name;
        this.isCheck = isCheck;
    }

    protected InterestBean(Parcel in) {
        this.name = in.readString();
        // Any non-zero byte reads back as true, which matches the 1/0 encoding used in
        // writeToParcel.
        this.isCheck = in.readByte() != 0;
        this.isSex = in.readByte() != 0;
        this.gender = in.readString();
    }

    public static final Parcelable.Creator<InterestBean> CREATOR = new Parcelable.Creator<InterestBean>() {
        @Override
        public InterestBean createFromParcel(Parcel source) {
            return new InterestBean(source);
        }

        @Override
        public InterestBean[] newArray(int size) {
            return new InterestBean[size];
        }
    };
}
