package com.galsavan.superrecord.bean;

/** Upload token for the Qiniu storage (v2/user/storageToken). */
public class QNTokenBean {
    private String token;

    public String getToken() {
        return token;
    }
}
