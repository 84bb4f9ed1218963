/*
 * Wraps one loaded native ad response as a feed item and binds it to a container. onShow moves the
 * ad view into the container and installs a listener that logs events, reports shows and clicks
 * through AnalyticsUtil, and on close calls the dismiss callback and destroys the response.
 * onResume and onDestroy forward to the response.
 */
package com.oblevel.sdk.news.data.bean

import android.view.View
import android.view.ViewGroup
import com.fenvezo.polyunion.view.NativeAdsResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.utils.LogUtil

open class FenvezoAdBaseBean(
	override val id: String,
	override val slotId: String,
	override val displayType: BaseBean.DisplayType,
	override val channelType: TabBean.ChannelType,
	override val newsTab: String,
	override val adSource: AdBean.AdSource = AdBean.AdSource.FENVEZO,
	val nativeAdsResponse: NativeAdsResponse,
	val index: Int
) : AdBean(id = id, slotId = slotId, displayType = displayType, channelType = channelType, newsTab = newsTab, adSource = adSource) {

	/**
	 * Stored as a field so that the listener can reach it after onShow returns; each later onShow
	 * call replaces it.
	 */
	var mDismissCallback: ((message: String) -> Unit)? = null

	fun onShow(container: ViewGroup, dismissCallback: ((message: String) -> Unit)? = null) {
		mDismissCallback = dismissCallback
		nativeAdsResponse.expressAdView?.let { nativeAd ->
			// 如果有父布局先移除
			nativeAd.parent?.let { parent ->
				(parent as ViewGroup).removeView(nativeAd)
			}
			// Clearing the container first keeps a reused container from holding an old ad beside
			// this one, and addView throws if the view still has a parent.
			container.removeAllViews()
			container.addView(nativeAd)
		}
		nativeAdsResponse.setNativeActionListener(object : NativeAdsResponse.NativeActionListener {
			override fun onExpressRenderSuccess(p0: View?, p1: Float, p2: Float) {
				LogUtil.e("onExpressRenderSuccess")
			}

			override fun onAdShow() {
				LogUtil.e("onAdShow")
				// showed blocks repeated show callbacks, so while the flag stays set each item
				// reports at most one exposure.
				if (showed) return
				showed = true
				val adver = OblevelAdActionRequest.Adver(
					slotId = slotId,
					slotPosition = index,
					adPlatform = adSource.value,
					adSource = nativeAdsResponse.adSource.name,
					adPlatformAdverId = id,
					adverType = OblevelAdActionRequest.Type.NATIVE_AD
				)
				AnalyticsUtil.doAdShowReport(adver, newsTab)
			}

			override fun onAdClick(p0: String?) {
				LogUtil.e("onAdClick")
				val adver = OblevelAdActionRequest.Adver(
					slotId = slotId,
					slotPosition = index,
					adPlatform = adSource.value,
					adSource = nativeAdsResponse.adSource.name,
					adPlatformAdverId = id,
					adverType = OblevelAdActionRequest.Type.NATIVE_AD
				)
				AnalyticsUtil.doAdClickReport(adver, newsTab)
			}

			override fun onExpressRenderFail(p0: String?) {
				LogUtil.e("onExpressRenderFail:$p0")
			}

			override fun onAdClose(p0: String) {
				LogUtil.e("onAdClose:$p0")
				// The callback receives the close reason, and the response is then destroyed, so
				// the ad is released after a close.
				mDismissCallback?.invoke(p0)
				nativeAdsResponse.onDestroy()
			}

			override fun onExpressRenderTimeout() {
				LogUtil.e("onExpressRenderTimeout")
			}

			override fun onDownloadConfirmDialogDismissed() {
				LogUtil.e("onDownloadConfirmDialogDismissed")
			}

			override fun onError(p0: String?) {
				LogUtil.e("onError:$p0")
			}
		})
		// Registers the whole container, not just the ad view, as the clickable area.
		nativeAdsResponse.registerNativeClickableView(container)
		nativeAdsResponse.setTTDefaultDislikeDialog()
	}

	override fun onResume() {
		nativeAdsResponse.onResume()
	}

	override fun onDestroy() {
		nativeAdsResponse.onDestroy()
	}
}
