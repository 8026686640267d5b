package com.quaritor.record.ocelot.third.b

/**
 * 封装的登录所需的数据bean
 */
internal data class LoginInfoBean(
    /**
     * openid
     */
    var openid: String,
    /**
     * token
     */
    var token: String
)
