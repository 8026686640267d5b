/*
 * Carries one membership order across Parcel boundaries and into log output through toString. An
 * order has ids, an order number, type, price, pay type, status and timestamp strings.
 * writeToParcel and the Parcel constructor list the nine fields in the same order, with ints and
 * strings interleaved, and that order is the wire format. Reordering or adding a field means
 * changing both sides together.
 */
package com.galsavan.superrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only constructor takes a Parcel, so code outside this package that is not a subclass gets
 * instances through CREATOR rather than by calling new.
 */
public class MemberOrder implements Parcelable {

    private int id;
    private String ordersn;
    private int uid;
    private int type;
    /**
     * Price is kept as a string, so no arithmetic or rounding happens here; the text that was set
     * is what gets parcelled and printed.
     */
    private String price;
    private int paytype;
    private int status;
    private String created_at;
    private String updated_at;

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public int getPaytype() {
        return paytype;
    }

    public String getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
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

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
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

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null prints as 'null' and stays visible
        // in logs.
        return "MemberOrder{" +
                "id=" + id +
                ", ordersn='" + ordersn + '\'' +
                ", uid=" + uid +
                ", type=" + type +
                ", price='" + price + '\'' +
                ", paytype=" + paytype +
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
        // This order must match the reads in MemberOrder(Parcel): id, ordersn, uid, type, price,
        // paytype, status, created_at, updated_at.
        dest.writeInt(this.id);
        dest.writeString(this.ordersn);
        dest.writeInt(this.uid);
        dest.writeInt(this.type);
        dest.writeString(this.price);
        dest.writeInt(this.paytype);
        dest.writeInt(this.status);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
    }

    protected MemberOrder(Parcel in) {
        // Reads go by position, so reading a string where an int was written would shift every
        // later field into the wrong slot.
        this.id = in.readInt();
        this.ordersn = in.readString();
        this.uid = in.readInt();
        this.type = in.readInt();
        this.price = in.readString();
        this.paytype = in.readInt();
        this.status = in.readInt();
        this.created_at = in.readString();
        this.updated_at = in.readString();
    }

    public static final Parcelable.Creator<MemberOrder> CREATOR = new Parcelable.Creator<MemberOrder>() {
        @Override
        public MemberOrder createFromParcel(Parcel source) {
            return new MemberOrder(source);
        }

        @Override
        public MemberOrder[] newArray(int size) {
            return new MemberOrder[size];
        }
    };
}
