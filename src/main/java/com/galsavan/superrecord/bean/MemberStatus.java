/*
 * The account's membership as parsed from the server; it is Serializable, so it can be written
 * with Java serialization, for example as an Intent extra.
 */
package com.galsavan.superrecord.bean;

import java.io.Serializable;

/** The account's membership; status 1 or 5 is a member. */
public class MemberStatus implements Serializable {
    private int status;
    private String name;
    /**
     * member_days and vip_expire stay strings as received and are not parsed.
     */
    private String member_days;
    private String vip_expire;
    private String tag;

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getMember_days() {
        return member_days;
    }

    public String getVip_expire() {
        return vip_expire;
    }

    public String getTag() {
        return tag;
    }
}
