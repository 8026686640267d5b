/*
 * Holds the logged-in account, with fans, follow and praise kept as text rather than numbers.
 * token is a public field that setToken also writes. Being Serializable lets the whole account be
 * stored or passed in an Intent.
 */
package com.galsavan.superrecord.bean;

import android.text.TextUtils;

import java.io.Serializable;

/** The logged-in account, as the server returns it on login. */
public class User implements Serializable {
    public String token;
    private int id;
    private String name;
    private String avatar;
    private String phone;
    private String openid;
    private String fans;
    private String follow;
    private String praise;
    private int isNew;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    /** The phone number with its middle four digits hidden, "" when there is none. */
    public String getHandledPhone() {
        // Null or empty gives "", and a number shorter than 11 characters comes back unmasked;
        // only 11 or more characters reach the masking below.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return TextUtils.isEmpty(phone) ? "" : phone;
        }
        // Keeps the first three characters, puts in four stars, then keeps everything from index 7
        // on; for example "12345678901" becomes "123****8901".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public String getOpenid() {
        return openid;
    }

    public String getFans() {
        return fans;
    }

    public String getFollow() {
        return follow;
    }

    public String getPraise() {
        return praise;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
