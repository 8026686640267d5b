/*
 * Holds a signed-in user's profile and tokens in public Serializable fields. They are either set
 * directly or copied from a string map under the keys the map constructor reads.
 */
package com.galsavan.superrecord.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class UserModel implements Serializable {
    public String uid, openid;
    public String name;
    public String iconurl;
    public String city;
    public String province;
    public String country;
    public String language; //语言
    public String accessToken;
    public String refreshToken;
    public String desc;
    public String expires_in;
    public String birthday;

    public static final int GENDER_BOY = 1;
    public static final int GENDER_GIRL = 2;
    public static final int GENDER_NONE = 0;

    /**
     * Returns "女" only for GENDER_GIRL. GENDER_BOY and GENDER_NONE both return "男".
     */
    public String getStringGender() {
        return gender == GENDER_GIRL ? "女" : "男";
    }

    /**
     * Starts as GENDER_BOY, so a model built with no arguments reads as a boy.
     */
    public int gender = GENDER_BOY;
    public String md5;

    public UserModel() {

    }

    @Override
    public String toString() {
        return "UserModel{" +
                "uid='" + uid + "'openid='" + openid + '\'' +
                ", name='" + name + '\'' +
                ", iconurl='" + iconurl + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", country='" + country + '\'' +
                ", gender='" + gender + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }

    public UserModel(Map<String, String> map) {

        uid = map.get("unionid");
        openid = map.get("openid");
        name = map.get("nickname");
        accessToken = map.get("token");
        // Falls back to accessToken only when the key is absent. If the key is present with a null
        // value, refreshToken becomes null.
        refreshToken = map.containsKey("refreshToken") ? map.get("refreshToken") : accessToken;
        iconurl = map.get("headimgurl");
        expires_in = map.get("expires_in");
        city = map.get("city");
        province = map.get("province");
        country = map.get("country");
        language = map.containsKey("language") ? map.get("language") : "zh_CN";
        // TextUtils.equals counts a missing sex entry as unequal. Anything other than "女"
        // therefore maps to GENDER_BOY, and this constructor never produces GENDER_NONE.
        gender = TextUtils.equals(map.get("sex"), "女") ? GENDER_GIRL : GENDER_BOY;
    }

}
