/*
 * Keeps a nullable WeChat open-SDK API handle private to this object.
 */
package app.wechat

import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * 微信管理类
 */
object WxApiManager {
    private var wxApi: IWXAPI? = null
    
    fun register() {
    }
}
