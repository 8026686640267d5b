/*
 * Loads banner ads into a caller's container and reports the outcome through a DataCallback, and
 * rejects every other ad format. loadBanner builds an AdBannerView, attaches a BannerListener and
 * an AdSourceListener to it, and passes the size through local extras when both dimensions are
 * positive. It then sets the placement and starts the listener's timeout before asking the view to
 * load. The listener and its timeout task share one callback. Whichever of success, failure or
 * timeout comes first reaches the caller, and clearing the callback on timeout keeps a later
 * answer from reaching it. The Boolean result only says that loading started; the ad itself
 * arrives through the callback.
 */
package com.quaritor.ads.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.anythink.banner.api.ATBannerExListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.quaritor.ads.AdsResult
import com.quaritor.ads.adapter2.AdBannerView
import com.quaritor.ads.callback.DataCallback
import com.quaritor.ads.view.AdDisplay
import com.quaritor.ads.view.AdLoadState

class BannerAdLoader(context: Context) : AbstractAdLoader<AdBannerView, AdDisplay>(context) {
    override fun instantiateAd(
        context: Context?,
        placementId: String?,
        scenarioId: String?,
        ext: Map<String, Any>?
    ): AdBannerView? {
        // Always returns null; loadBanner creates its banner view itself.
        return null
    }

    /**
     *  加载Banner广告, 宽高有效时添加 key_width 和 key_height 到 Local Extra
     */
    override fun loadBanner(
        container: ViewGroup, placementId: String, scenarioId: String,
        timeoutInMillis: Long, adWidth: Int, adHeight: Int,
        ext: Map<String, Any>?,
        callback: DataCallback<AdDisplay>?
    ): Boolean {

        //实例化AdBannerView
        val bannerView = AdBannerView(context)
        //实例化监听接口实现类
        val listener = BannerListener(bannerView, container, timeoutInMillis, adWidth, adHeight, callback)
        //设置监听
        bannerView.setBannerAdListener(listener)
        //广告源状态监听器
        val sourceStatusListener = AdSourceListener(tag, bannerView)
        //添加广告源状态监听器
        bannerView.setAdSourceStatusListener(sourceStatusListener)

        val pv = bannerView.parent
        if (pv != null && pv is ViewGroup) {
            pv.removeView(bannerView)
        }
        //设置广告的宽度和高度
        if (adWidth > 0 && adHeight > 0) {
            // Sizes go in only when both are positive, so a width of 320 with a height of 0 leaves
            // the network's default size in place.
            val extra = HashMap<String, Any>()
            extra["key_width"] = adWidth
            extra["key_height"] = adHeight
            bannerView.localExtra = extra
        }

        bannerView.placementId = placementId
        ATBannerView.entryAdScenario(placementId, scenarioId)
        //调用加载广告方法
        listener.load()
        bannerView.loadAd()


        // True means loading began; success, failure or timeout is delivered later through the
        // callback.
        return true
    }

    override fun loadAdWithTimeout(
        placementId: String,
        scenarioId: String,
        timeoutInMillis: Long,
        ext: Map<String, Any>?,
        callback: DataCallback<AdDisplay>?
    ): Boolean {
        // Every non-banner entry point below throws, so this loader handles banner requests only.
        throw IllegalArgumentException("图文类型不支持展示视频广告")
    }

    override fun loadSplashAd(
        placementId: String,
        scenarioId: String,
        timeout: Float,
        ext: Map<String, Any>?,
        callback: DataCallback<AdDisplay>?
    ): Boolean {
        throw IllegalArgumentException("图文类型不支持加载开屏广告")
    }

    override fun loadNativeAd(
        placementId: String, scenarioId: String,
        timeoutInMillis: Long, adWidth: Float,
        adHeight: Float,
        ext: Map<String, Any>?,
        callback: DataCallback<AdDisplay>?
    ): Boolean {
        throw IllegalArgumentException("开屏类型不支持加载图文广告")
    }

    override fun preloadAd(
        placementId: String?,
        scenarioId: String?,
        ext: Map<String, Any>?,
        callback: DataCallback<AdDisplay>?
    ): Boolean {
        throw IllegalArgumentException("图文类型不支持加载视频广告")
    }

    /**
     * Destroys the given banner view rather than attaching it; a null view is ignored.
     */
    override fun bindAd(ads: AdBannerView?) {
        ads?.onDestroy()
    }

    /**
     * Load success, load failure and a load that outlasts its timeout reach the callback; other
     * events log, and close also removes the view.
     */
    private inner class BannerListener(
        wrapper: AdBannerView,
        container: ViewGroup,
        timeoutInMillis: Long,
        adWidth: Int,
        adHeight: Int,
        callback: DataCallback<AdDisplay>?
    ) : ATBannerExListener, AdLoadState {
        private var timeoutMillis: Long = 0
        /**
         * Stays null when no timeout was started, and cancelTimeout then receives null.
         */
        private var loadTask: TimeoutTask<AdDisplay>? = null

        private var loaded = false
        val wrapper: AdBannerView
        val container: ViewGroup
        /**
         * Held in a var so isReady can drop it on timeout, after which notifySuccess and
         * notifyFail receive null.
         */
        private var callback: DataCallback<AdDisplay>? = null

        init {
            this.wrapper = wrapper
            this.container = container
            this.callback = callback
            // The listener keeps the timeout until load() runs; the width and height parameters
            // are not stored.
            this.timeoutMillis = timeoutInMillis
        }

        // Starts the timeout task; a timeout of zero or below starts none.
        override fun load() {
            loadTask = createTimeoutTask(wrapper.placementId, timeoutMillis, callback, this)
        }

        // Asked by the timeout task when the banner has neither loaded nor failed in time: the load
        // fails with the timeout, and a later answer no longer reaches the caller.
        override fun isReady(): Boolean {
            callback = null
            return false
        }

        //banner广告加载成功回调
        override fun onBannerLoaded() {
            Log.d("ads", "onBannerLoaded: ")
            wrapper.setCode("0")
            // The timeout is cancelled before notifying, so a load that succeeded cannot later
            // also be reported as timed out.
            cancelTimeout(loadTask)
            notifySuccess(callback, AdsResult(true, wrapper))
        }

        //banner广告加载失败回调
        override fun onBannerFailed(adError: AdError?) {
            // Failure is logged and reported to the callback's onFail.
            Log.d("ads", "onBannerFailed: ")
            cancelTimeout(loadTask)
            // Both the code and the error text are null when the network passes no AdError.
            notifyFail(callback, adError?.code, adError?.fullErrorInfo)
        }

        //广告被点击
        override fun onBannerClicked(atAdInfo: ATAdInfo?) {
            // Clicks and shows are logged only, and the caller receives no notice of them.
            Log.d(tag, "onBannerClicked: ")
        }

        //广告展示回调
        override fun onBannerShow(atAdInfo: ATAdInfo?) {
            Log.d("ads", "onBannerShow: ")
        }

        //banner广告关闭回调
        override fun onBannerClose(atAdInfo: ATAdInfo?) {
            Log.d(tag, "onBannerClose: ")
            // Closing removes the banner and sets the container to GONE, so the empty space
            // collapses from the layout.
            container.removeView(wrapper)
            container.visibility = View.GONE
        }

        //banner广告自动刷新回调
        override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo?) {

        }

        //banner广告自动刷新失败回调
        override fun onBannerAutoRefreshFail(adError: AdError?) {

        }


        /**
         * Deeplink results and download confirmation requests are accepted without any action.
         */
        override fun onDeeplinkCallback(success: Boolean, atAdInfo: ATAdInfo?, fallback: Boolean) {}

        override fun onDownloadConfirm(
            context: Context?, atAdInfo: ATAdInfo?,
            atNetworkConfirmInfo: ATNetworkConfirmInfo?
        ) {
        }
    }
}
