/*
 * Defines constant string keys for WeChat SDK login fields: user identity, profile details, access
 * and refresh tokens, and token expiry.
 */
package com.quaritor.record.ocelot.third.b

/**
 * 微信sdk的关键数据key
 */
internal object WxParamNames {
    const val KEY_OPENID = "openid"
    const val KEY_UNIONID = "unionid"
    const val KEY_NICKNAME = "nickname"
    const val KEY_SEX = "sex"
    const val KEY_PROVINCE = "province"
    const val KEY_CITY = "city"
    const val KEY_COUNTRY = "country"
    const val KEY_HEADIMGURL = "headimgurl"
    const val KEY_TOKEN = "token"
    const val KEY_REFRESH_TOKEN = "refresh_token"
    const val KEY_EXPIRES_IN = "expires_in"
}
