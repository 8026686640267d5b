/*
 * Describes one membership product offer and makes it Parcelable. An offer has an id, name, type,
 * prices, image, tag, status, button and tip text, and timestamps. Twelve fields go through the
 * Parcel. The three Object-typed fields desc, sort and version are never written or read, so an
 * instance rebuilt by CREATOR always has them null, whatever the sender held. writeToParcel and
 * the Parcel constructor must keep their twelve steps in the same order.
 */
package com.galsavan.superrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewMemberInfo implements Parcelable {

    private int id;
    private String name;
    private int type;
    /**
     * Typed as Object, so any value a caller sets is kept as is; this is one of the three fields
     * left out of the Parcel.
     */
    private Object desc;
    /**
     * marketprice is an int and price a double, so comparing them widens marketprice: 30 against
     * 19.9 compares as 30.0 against 19.9.
     */
    private int marketprice;
    private String img;
    private double price;
    private String tag;
    private Object sort;
    private Object version;
    private int status;
    private String created_at;
    private String updated_at;
    private String button;
    private String tip;

    public String getButton() {
        return button;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Object getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getMarketprice() {
        return marketprice;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public Object getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public String getTip() {
        return tip;
    }

    public int getType() {
        return type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public Object getVersion() {
        return version;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDesc(Object desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMarketprice(int marketprice) {
        this.marketprice = marketprice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSort(Object sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setVersion(Object version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, name, type, marketprice, img, price, tag, status, created_at, updated_at,
        // button and tip; desc, sort and version are skipped here and in the reader alike.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.marketprice);
        dest.writeString(this.img);
        // price travels as a full double, so it is not rounded on the way through the Parcel.
        dest.writeDouble(this.price);
        dest.writeString(this.tag);
        dest.writeInt(this.status);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.button);
        dest.writeString(this.tip);
    }

    /**
     * Nothing is read for desc, sort or version, so a rebuilt instance keeps them at null.
     */
    protected NewMemberInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.marketprice = in.readInt();
        this.img = in.readString();
        this.price = in.readDouble();
        this.tag = in.readString();
        this.status = in.readInt();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.button = in.readString();
        this.tip = in.readString();
    }

    public static final Parcelable.Creator<NewMemberInfo> CREATOR = new Parcelable.Creator<NewMemberInfo>() {
        @Override
        public NewMemberInfo createFromParcel(Parcel source) {
            return new NewMemberInfo(source);
        }

        @Override
        public NewMemberInfo[] newArray(int size) {
            return new NewMemberInfo[size];
        }
    };
}
