package com.galsavan.superrecord.bean;

/** Answer of the new-user check (v5/checkNewUser); callers read none of its fields. */
public class CheckUser {
}
