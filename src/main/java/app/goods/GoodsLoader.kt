/*
 * Requests the goods list with a signature built from a map holding only the current time in
 * milliseconds, and sends the app's common parameters plus a showId of 1. The call runs on an IO
 * thread and is observed on the main thread. The map step reads the commodities on a 200 code but
 * keeps nothing, and the subscriber ignores the result, so nothing is returned or stored. Errors
 * are only printed.
 */
package app.goods

import com.galsavan.superrecord.api.ApiClient
import com.galsavan.superrecord.bean.Result
import com.galsavan.superrecord.utils.NetUtil
import com.quaritor.record.ocelot.pay.bean.GoodsResult
import com.xm.xmcommon.XMParam
import rx.functions.Action1
import rx.functions.Func1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.HashMap

/**
 * 商品加载与网络请求
 */
object GoodsLoader {

    fun requestGoods() {
        val requestMap = HashMap<String, String>()
        val tempRequestTime = System.currentTimeMillis()
        requestMap["requestTime"] = tempRequestTime.toString()
        // The signature covers requestTime alone, and the same string is passed again as the
        // request time argument.
        val sign = NetUtil.getRequestSign(requestMap)
        var requestParams = XMParam.getAppCommonParamMap()
        // Null values in the common parameter map are replaced with empty strings before the
        // request is built.
        for (mutableEntry in requestParams.entries) {
            if (mutableEntry.value == null) {
                mutableEntry.setValue("")
            }
        }
        requestParams["showId"] = "1"
        ApiClient.getInstance()
            .getGoodsResult(sign, requestMap["requestTime"], requestParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(object : Func1<Result<GoodsResult>, Any> {
                override fun call(voidResult: Result<GoodsResult>): Any {
                    if (voidResult.code == 200) {
                        val data = voidResult.data
                        if (data != null) {
                            data.data?.commodities
                        }
                    }
                    return voidResult
                }
            }).subscribe(object : Action1<Any> {
                override fun call(t: Any) {
                }
            }, object : Action1<Throwable> {
                override fun call(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }
}
