/*
 * Holds the user centre numbers as ints and the two links as strings. Every field has a getter,
 * and invite_url alone also has a setter, so it is the one value callers can replace after the
 * object is built.
 */
package com.galsavan.superrecord.bean;

/** The user centre of v4/user_center: level, exp, coins, draws left and invite links. */
public class UserLevelInfoBean {
    private int level;
    private int exp;
    private int gold;
    private int lucky;
    private int lucky_invite;
    private int son_count;
    private String invite_url;
    private String one_url;

    public int getLevel() {
        return level;
    }

    public int getExp() {
        return exp;
    }

    public int getGold() {
        return gold;
    }

    public int getLucky() {
        return lucky;
    }

    public int getLucky_invite() {
        return lucky_invite;
    }

    public int getSon_count() {
        return son_count;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }

    public String getOne_url() {
        return one_url;
    }
}
