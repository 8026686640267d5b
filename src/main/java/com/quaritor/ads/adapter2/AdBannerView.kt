/*
 * Wraps a banner ad view so a caller can place it in a container, tie its lifetime to the host
 * activity, and expose report identifiers. show attaches the view only if it has no parent yet,
 * registers it for activity lifecycle callbacks and records the activity's hash. When that same
 * activity is destroyed, onDestroy detaches the view, clears the hash, destroys the banner and
 * unregisters the callbacks. Lifecycle tracking starts only after show has been called.
 */
package com.quaritor.ads.adapter2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.quaritor.ads.report.AdReport
import com.quaritor.ads.view.AdDisplay

class AdBannerView(
    context: Context,
    placementId: String? = "",
    scenarioId: String? = "",
    width: Int = 0,
    height: Int = 0,
    ext: Map<String, Any>? = null
) : ATBannerView(context)
    , AdDisplay
    , AdAdapter
    , Application.ActivityLifecycleCallbacks {

    private var application: Application? = null
    private var activityHash: Int = 0
    // Built once from the constructor's ids, and read by getAdUnitId, getReport and getSceneId.
    private val report = AdReport.create(placementId, scenarioId, ext)

    override fun show(activity: Activity, container: ViewGroup?, scenarioId: String?): Boolean {
        if (parent == null && container != null) {
            // Width -1 fills the parent, and the height is copied from the container's own layout
            // params.
            val layoutParams = ViewGroup.LayoutParams(-1, container.layoutParams.height)
            container.addView(this, layoutParams)
        }

        // Re-register on the host application so the callback is added only once
        application = activity.application
        application?.unregisterActivityLifecycleCallbacks(this)
        application?.registerActivityLifecycleCallbacks(this)

        // 设置宿主 activity 的 hashcode
        activityHash = activity.hashCode()
        return true
    }

    override fun getAdUnitId(): String? = report?.adUnitId
    override fun getReport(): AdReport? = report
    override fun getSceneId(): String? = report?.sceneId
    override fun getATAdInfo(): ATAdInfo? = null

    override fun setCode(code: String?) = Unit
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) {
        // Only the activity recorded by the most recent show call triggers teardown, so the
        // destruction of any other activity is ignored.
        if (activityHash == activity.hashCode()) {
            onDestroy()
        }
    }

    override fun onDestroy() {
        (parent as? ViewGroup)?.removeView(this)
        activityHash = 0
        destroy()
        application?.unregisterActivityLifecycleCallbacks(this)
    }

}
