/*
 * Holds a user's profile and can write it to a Parcel and rebuild it from one. The Parcel
 * constructor reads the fields back in exactly the order writeToParcel writes them, so adding or
 * moving a field means changing both in step. CREATOR is the static factory Android looks up to
 * rebuild the object. Setters exist only for the editable profile fields (avatar, phone, gender,
 * age, province, city, interest) and for isFollow.
 */
package com.galsavan.superrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A user's profile (v3/user/info). Parcelable because UserWorkListBean carries it as its user.
 * isFollow is the follow state between the current user and this one.
 */
public class UserInfo implements Parcelable {
    private String id;
    private String name;
    private String avatar;
    private String phone;
    private String comment;
    private String gender;
    private int age;
    private String province;
    private String city;
    private int fans;
    private int follow;
    private String praise;
    private int level;
    private List<String> interest;
    private int isFollow;

    /**
     * Empty constructor for building a profile in code or by a parser; strings and the list start
     * as null and ints as 0.
     */
    public UserInfo() {
    }

    /**
     * Reads in the same sequence as writeToParcel: strings with readString and ints with readInt.
     * Reading one value out of place shifts every later field.
     */
    protected UserInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatar = in.readString();
        phone = in.readString();
        comment = in.readString();
        gender = in.readString();
        age = in.readInt();
        province = in.readString();
        city = in.readString();
        fans = in.readInt();
        follow = in.readInt();
        praise = in.readString();
        level = in.readInt();
        // createStringArrayList pairs with writeStringList, and a null list written there comes
        // back as null, not as an empty list.
        interest = in.createStringArrayList();
        isFollow = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(phone);
        dest.writeString(comment);
        dest.writeString(gender);
        dest.writeInt(age);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeInt(fans);
        dest.writeInt(follow);
        dest.writeString(praise);
        dest.writeInt(level);
        dest.writeStringList(interest);
        dest.writeInt(isFollow);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this field by its name to rebuild UserInfo objects; newArray supplies arrays
     * when UserInfo values are parceled as an array.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getComment() {
        return comment;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getFans() {
        return fans;
    }

    public int getFollow() {
        return follow;
    }

    public String getPraise() {
        return praise;
    }

    public int getLevel() {
        return level;
    }

    public List<String> getInterest() {
        return interest;
    }

    public void setInterest(List<String> interest) {
        this.interest = interest;
    }

    public int getIsFollow() {
        return isFollow;
    }

    /**
     * Changes only this copy; a UserInfo that was rebuilt from an earlier Parcel keeps its old
     * value.
     */
    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
