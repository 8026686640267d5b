package com.galsavan.superrecord.bean;

/** The parameters of a WeChat Pay request (PayReq); _package is WeChat's "package" value. */
public class WXPayParams {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String _package;
}
