/*
 * Field-less list item that reports view type 1 to a multi-type adapter and can pass through a
 * Parcel.
 */
package com.galsavan.superrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AdsenseModel implements Parcelable,MultiItemEntity {

    public AdsenseModel() {
    }

    protected AdsenseModel(Parcel in) {
    }

    public static final Creator<AdsenseModel> CREATOR = new Creator<AdsenseModel>() {
        @Override
        public AdsenseModel createFromParcel(Parcel in) {
            return new AdsenseModel(in);
        }

        @Override
        public AdsenseModel[] newArray(int size) {
            return new AdsenseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so the Parcel constructor reads nothing and a round trip gives an equivalent
     * empty instance.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }


    /**
     * A fixed type of 1 lets an adapter keyed on getItemType pick this entry's layout.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
