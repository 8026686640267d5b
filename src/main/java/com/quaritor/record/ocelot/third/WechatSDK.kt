/*
 * Runs a WeChat OAuth login in three steps. First, login stores the caller's callbacks and sends
 * an authorization request through an API handle that is created when the object is first used.
 * Next, the caller hands the returned code to getAccessToken, and AccessTokenCallback turns the
 * reply into a map and chains getUserInfo. UserInfoCallback then adds profile fields and passes
 * the map to oauthSuccess. Any network failure, empty body or errcode reply goes to oauthFailure.
 * The shared callbacks mean login must run before any reply arrives.
 */
package com.quaritor.record.ocelot.third

import com.galsavan.superrecord.SuperRecordApplication
import com.galsavan.superrecord.api.ApiClient
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

/**
 * 接入微信第三方平台
 */
object WechatSDK {
    /**
     * Created once in init and exposed through getWxApi.
     */
    private var mWXApi: IWXAPI? = null
    /**
     * Type codes read by oauthFailure: 1 selects cancel and 2 selects error.
     */
    const val ERROR_OAUTH_CANCEL = 1
    const val ERROR_OAUTH_EXCEPTION = 2
    /**
     * Set by login, which must run first, because reading an unset lateinit throws.
     */
    lateinit var success: (HashMap<String,String>) -> Unit
    lateinit var error: () -> Unit
    lateinit var cancel: () -> Unit

    /**
     * Runs on first access, registering the app with the application context.
     */
    init {
        mWXApi = WXAPIFactory.createWXAPI(
            SuperRecordApplication.getInstance().applicationContext,
            "YOUR_WECHAT_APP_ID"
        )
        mWXApi?.registerApp("YOUR_WECHAT_APP_ID")
    }

    fun getUserInfo(map: HashMap<String,String>){
        // Both values come from the map AccessTokenCallback filled and are interpolated without
        // encoding.
        val url = "https://api.weixin.qq.com/sns/userinfo?access_token=${map["token"]}&openid=${map["openid"]}"
        // Asynchronous, so UserInfoCallback keeps this same map to add profile fields to.
        ApiClient.getInstance().fetchUrl(url).enqueue(UserInfoCallback(map))
    }

    /**
     * The argument is sent as the code parameter, and a null becomes the text "null".
     */
    fun getAccessToken(token: String?) {
        val url =
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&" +
                    "secret=YOUR_WECHAT_APP_SECRET&code=${token}&grant_type=authorization_code";
        ApiClient.getInstance().fetchUrl(url).enqueue(AccessTokenCallback())
    }

    class AccessTokenCallback : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            oauthFailure(ERROR_OAUTH_EXCEPTION)
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response?.body() == null) {
                oauthFailure(ERROR_OAUTH_EXCEPTION)
            } else {
                // string() consumes the body, so it is read only once here.
                val date =  response.body()!!.string()
                val json = JSONObject(date)
                val token = json.optString("access_token")
                // A reply fails if it has errcode or lacks access_token, for example
                // {"errcode":40029}, which calls error and sends no user-info request.
                if (json.has("errcode") || token.isEmpty()) {
                    oauthFailure(ERROR_OAUTH_EXCEPTION)
                    return
                }
                // optString gives "" for missing fields, so the map always holds all five keys.
                val expires = json.optString("expires_in")
                val refresh_token = json.optString("refresh_token")
                val openid = json.optString("openid")
                val unionid = json.optString("unionid")

                val result = HashMap<String, String>().apply {
                    put("token",token)
                    put("openid",openid)
                    put("expires_in",expires)
                    put("refresh_token",refresh_token)
                    put("unionid",unionid)
                }
                getUserInfo(result)
            }
        }

    }

    /**
     * The map from the token step is mutated in place and then given to success.
     */
    class UserInfoCallback(private val result: HashMap<String,String>) : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            oauthFailure(ERROR_OAUTH_EXCEPTION)
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response?.body() == null) {
                oauthFailure(ERROR_OAUTH_EXCEPTION)
            } else {
                val body = response.body()!!.string()
                val json = JSONObject(body)
                if (json.has("errcode")) {
                    oauthFailure(ERROR_OAUTH_EXCEPTION)
                    return
                }
                // optInt gives 0 when sex is absent.
                val sex = json.optInt("sex")
                val headimgurl = json.optString("headimgurl")
                val nickname = json.optString("nickname")
                val province = json.optString("province")

                result.apply {
                    put("sex",sex.toString())
                    put("headimgurl",headimgurl)
                    put("nickname",nickname)
                    put("province",province)
                }
                // The map now holds nine keys: five token fields plus four profile fields.
                oauthSuccess(result)
            }
        }
    }

    fun getWxApi(): IWXAPI? {
        return mWXApi
    }

    /**
     * Each call replaces the stored callbacks, so only the latest login's callbacks fire.
     */
    fun login(success: (HashMap<String,String>) -> Unit,error:()->Unit,cancel: () -> Unit){
        WechatSDK.success = success
        WechatSDK.error = error
        WechatSDK.cancel = cancel
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_record"
        // If the handle is null, nothing is sent and no callback ever fires.
        mWXApi?.sendReq(req)
    }

    fun oauthFailure(type: Int){
        // Values other than the two codes match no branch and are ignored.
        when(type) {
             ERROR_OAUTH_CANCEL -> cancel.invoke()
             ERROR_OAUTH_EXCEPTION -> error.invoke()
        }
    }

    fun oauthSuccess(result: HashMap<String,String>){
        success.invoke(result)
    }
}
