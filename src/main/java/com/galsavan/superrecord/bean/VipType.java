package com.galsavan.superrecord.bean;

/** Answer of the VIP check (v2/user/checkVip); callers read none of its fields. */
public class VipType {
}
