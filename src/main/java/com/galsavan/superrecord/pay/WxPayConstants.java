/*
 * Holds the WeChat Open Platform app id as a shared constant.
 */
package com.galsavan.superrecord.pay;

public class WxPayConstants {

    /**
     * 微信开放平台appId
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
