/*
 * Wraps a single int type so it can be passed in a Parcel. writeToParcel writes just that int, the
 * Parcel constructor reads it back, and the platform calls CREATOR to rebuild the object.
 */
package com.galsavan.superrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LuckyType implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    public LuckyType() {
    }

    protected LuckyType(Parcel in) {
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<LuckyType> CREATOR = new Parcelable.Creator<LuckyType>() {
        @Override
        public LuckyType createFromParcel(Parcel source) {
            return new LuckyType(source);
        }

        @Override
        public LuckyType[] newArray(int size) {
            return new LuckyType[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declared after CREATOR, but as an instance field its position has no effect on
     * initialization; the no-argument constructor leaves it at 0.
     */
    private int type;

    @Override
    public String toString() {
        return "LuckyType{" +
                "type=" + type +
                '}';
    }
}
