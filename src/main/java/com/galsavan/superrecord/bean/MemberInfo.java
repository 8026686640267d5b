package com.galsavan.superrecord.bean;

/**
 * One membership plan of v5/getMemberTypeList_new and v5/memberConfig; callers read none of its
 * fields.
 */
public class MemberInfo {
}
