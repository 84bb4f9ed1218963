/*
 * Wraps one ByteDance express ad as a list item: onShow puts the ad's view into a container and
 * registers the listeners. Clicks are sent to analytics each time, and the first impression only
 * once. A dislike choice is passed to the latest dismiss callback and then destroys the ad.
 */
package com.oblevel.sdk.news.data.bean

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.utils.LogUtil
import java.lang.ref.WeakReference

data class BytedanceAdExpressBean(
    override val id: String,
    override val slotId: String,
    override val displayType: BaseBean.DisplayType,
    override val channelType: TabBean.ChannelType,
    override val newsTab: String,
    override val adSource: AdBean.AdSource = AdBean.AdSource.BYTEDANCE,
    val activityRef: WeakReference<Activity>,
    val ttNativeExpressAd: TTNativeExpressAd,
    val index: Int
) : AdBean(id, slotId, displayType, channelType, newsTab, adSource = adSource) {

    /**
     * Replaced on every onShow call; the dislike handler reads it at selection time, so the most
     * recent callback receives the reason.
     */
    var mDismissCallback: ((String) -> Unit)? = null

    /**
     * Serialises onShow calls on this bean so two containers cannot race to attach the same ad
     * view.
     */
    @Synchronized
    fun onShow(container: ViewGroup, dismissCallback: (String) -> Unit) {
        LogUtil.e("onShow" + container.hashCode())
        mDismissCallback = dismissCallback
        // Runs only when the ad view exists and has no parent. If it is already attached to
        // another container, nothing is moved or re-registered, since Android refuses to add a
        // view that still has a parent.
        ttNativeExpressAd.expressAdView?.takeIf { it.parent == null }?.let {
            // Clears whatever a recycled container was showing before the ad view is added.
            container.removeAllViews()
            container.addView(ttNativeExpressAd.expressAdView)

            ttNativeExpressAd.setExpressInteractionListener(object :
                TTNativeExpressAd.ExpressAdInteractionListener {

                override fun onAdClicked(view: View, type: Int) {
                    LogUtil.e("onAdClicked:" + type)
                    AnalyticsUtil.doAdClickReport(
                        OblevelAdActionRequest.Adver(adver = index, slotId = slotId, source = adSource.value, requestId = id, type = OblevelAdActionRequest.Type.NATIVE_AD),
                        newsTab
                    )
                }

                override fun onAdShow(view: View, type: Int) {
                    // The impression callback may fire more than once; the flag makes the show
                    // report go out only the first time.
                    if (showed) return
                    showed = true
                    AnalyticsUtil.doAdShowReport(
                        OblevelAdActionRequest.Adver(adver = index, slotId = slotId, source = adSource.value, requestId = id, type = OblevelAdActionRequest.Type.NATIVE_AD),
                        newsTab
                    )
                }

                override fun onRenderFail(view: View, msg: String, code: Int) {
                    LogUtil.e("onRenderFail")
                }

                override fun onRenderSuccess(view: View, width: Float, height: Float) {
                    LogUtil.e("onRenderSuccess:" + id)
                }
            })

            // Without a live Activity no dislike callback is registered, so the dismiss callback
            // is never invoked for this showing.
            activityRef.get()?.let { activity ->
                ttNativeExpressAd.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                    override fun onCancel() {}

                    override fun onSelected(position: Int, value: String, p2: Boolean) {
                        // Passes the chosen reason to the list owner before the ad is released.
                        mDismissCallback?.invoke(value)
                        ttNativeExpressAd.destroy()
                    }

                    override fun onShow() {}


                })
            }
        }
    }

    /**
     * Releases the SDK ad; it is also destroyed after a dislike, so it can be destroyed twice.
     */
    override fun onDestroy() {
        ttNativeExpressAd.destroy()
    }
}
