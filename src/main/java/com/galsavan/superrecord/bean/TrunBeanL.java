package com.galsavan.superrecord.bean;

/** One entry of the draw log in InvListBean; callers read none of its fields. */
public class TrunBeanL {
}
