/*
 * Carries the user identity, profile and token fields returned after a WeChat login as one mutable
 * data class.
 */
package com.quaritor.record.ocelot.third.b

/**
 * 第三方信息返回
 */
data class WxSdkInfo(
    var access_token: String,
    var expires_in: Int,
    var openid: String,
    var refresh_token: String,
    var scope: String,
    var unionid: String,
    var headimgurl: String,
    var nickname: String,
    var sex: Int
) {
    /**
     * Replaces the generated toString to use the label WxSDKInfo, listing every field, tokens
     * included, in declaration order.
     */
    override fun toString(): String {
        return "WxSDKInfo(access_token=$access_token, expires_in=$expires_in, openid=$openid, refresh_token=$refresh_token, scope=$scope, unionid=$unionid, headimgurl=$headimgurl, nickname=$nickname, sex=$sex)"
    }
}
