/*
 * Loads native ads through the Fenvezo aggregation SDK and turns each one into a feed bean. getAds
 * awaits getNativeAdsResponseList, which wraps the NativeAd listener in suspendCoroutine and
 * renders every response before handing the list back. Each response is then converted by its
 * position. Express ads become FenvezoAdExpressBean. All others become FenvezoAdBean, with a
 * display type chosen from image count, channel type and media type, and a source label that falls
 * back by ad source.
 */
package com.oblevel.sdk.news.data

import android.app.Activity
import com.fenvezo.polyunion.bean.AdSource
import com.fenvezo.polyunion.listener.NativeAdsListener
import com.fenvezo.polyunion.view.AdRequestConfig
import com.fenvezo.polyunion.view.NativeAd
import com.fenvezo.polyunion.view.NativeAdsResponse
import com.oblevel.sdk.news.data.bean.FenvezoAdBaseBean
import com.oblevel.sdk.news.data.bean.FenvezoAdBean
import com.oblevel.sdk.news.data.bean.FenvezoAdExpressBean
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.TabBean.ChannelType
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.utils.LogUtil
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FenvezoDataSource {

    companion object {
        /**
         * Any Throwable from the load, a failure callback or a null result all end as an empty
         * list, so callers only need to check for emptiness. index is each ad's position in the
         * SDK's order.
         */
        suspend fun getAds(
            activity: Activity?,
            slotId: String?,
            count: Int,
            channelType: ChannelType?,
            newsTab: String?
        ): List<BaseBean> {
            LogUtil.i("getAds:$slotId")
            val nativeAdsResponseList = try {
                getNativeAdsResponseList(activity, slotId, count)
            } catch (e: Throwable) {
                emptyList<NativeAdsResponse>()
            }
            return if (nativeAdsResponseList.isNullOrEmpty()) {
                emptyList()
            } else {
                nativeAdsResponseList.mapIndexed { index, nativeAdsResponse ->
                    nativeAdsResponseToAdBean(
                        nativeAdsResponse,
                        channelType,
                        slotId,
                        newsTab,
                        index
                    )
                }
            }
        }

        /**
         * Express ads are wrapped unchanged with EXPRESS_NATIVE_AD, and none of the layout or
         * source logic below applies to them.
         */
        private fun nativeAdsResponseToAdBean(
            nativeAdsResponse: NativeAdsResponse,
            channelType: ChannelType?,
            slotId: String?,
            newsTab: String?,
            index: Int,
        ): FenvezoAdBaseBean {
            // Built from "fenvezo", the response hash and the current millis, e.g. "fenvezo" + 4521 +
            // 1000 gives "fenvezo45211000".
            val id = "fenvezo" + nativeAdsResponse.hashCode() + System.currentTimeMillis()
            if (nativeAdsResponse.isExpressAd) {
                return FenvezoAdExpressBean(
                    id,
                    slotId,
                    BaseBean.DisplayType.EXPRESS_NATIVE_AD,
                    channelType,
                    newsTab,
                    nativeAdsResponse,
                    index
                )
            }
            val title = nativeAdsResponse.title
            var source = nativeAdsResponse.brandName
            // The image count picks the base layout: 3 or more gives THREE, null or 0 gives NO,
            // and 1 or 2 gives BIG. For example, 2 images gives BIG.
            var displayType =
                if (nativeAdsResponse.imageUrls != null && nativeAdsResponse.imageUrls.size >= 3) {
                    BaseBean.DisplayType.THREE
                } else if (nativeAdsResponse.imageUrls == null || nativeAdsResponse.imageUrls.isEmpty()) {
                    BaseBean.DisplayType.NO
                } else {
                    BaseBean.DisplayType.BIG
                }
            // Channel type overrides the image-based layout. VIDEO channels use
            // VIDEO_SELF_RENDER_VIDEO_AD for media type 2 and VIDEO otherwise. SMALL_VIDEO always
            // uses SMALL_VIDEO. Other channels switch to SELF_RENDER_VIDEO_AD only for media type
            // 2.
            if (channelType == ChannelType.VIDEO) {
                displayType = if (nativeAdsResponse.selfRenderAdMediaType == 2) {
                    BaseBean.DisplayType.VIDEO_SELF_RENDER_VIDEO_AD
                } else {
                    BaseBean.DisplayType.VIDEO
                }

            } else if (channelType == ChannelType.SMALL_VIDEO) {
                displayType = BaseBean.DisplayType.SMALL_VIDEO

            } else if (nativeAdsResponse.selfRenderAdMediaType == 2) {
                displayType = BaseBean.DisplayType.SELF_RENDER_VIDEO_AD
            }
            // A non-blank brand name is kept as is. Otherwise the label comes from the ad source,
            // and any unlisted source gets the generic "广告".
            if (source.isNullOrBlank()) {
                when (nativeAdsResponse.adSource) {
                    AdSource.FENVEZO -> {
                        source = "Fenvezo"
                    }
                    AdSource.BAIDU -> {
                        source = "百度"
                    }
                    AdSource.GDT -> {
                        source = "广点通"
                    }
                    AdSource.TOUTIAO -> {
                        source = "穿山甲"
                    }
                    AdSource.KUAISHOU -> {
                        source = "快手"
                    }
                    else -> {
                        source = "广告"
                    }
                }
            }
            // The source label fills two constructor arguments, and publishTime is the conversion
            // time, not a time taken from the ad.
            return FenvezoAdBean(
                id,
                slotId,
                displayType,
                channelType,
                newsTab,
                title,
                source,
                source,
                nativeAdsResponse.imageUrls,
                publishTime = System.currentTimeMillis(),
                nativeAdsResponse = nativeAdsResponse,
                index = index
            )
        }

        /**
         * Requests count ads at 1280x720 pixels, with screen-width dp, zero height dp and video
         * sound off. The download-confirm setting comes from SdkAppInstance.
         */
        private suspend fun getNativeAdsResponseList(
            activity: Activity?,
            slotId: String?,
            count: Int
        ) = suspendCoroutine<List<NativeAdsResponse>> { continuation ->
            val config = AdRequestConfig.Builder()
                .requestCount(count)
                .slotId(slotId)
                .heightPX(720)
                .widthPX(1280)
                .heightDp(0)
                .showDownloadConfirmDialog(SdkAppInstance.showDownloadConfirmDialog)
                .widthDp(DeviceInfoUtils.screenWidthInDp)
                .isVideoVoiceOn(false)
                .build()
            NativeAd(activity, config).setListener(object : NativeAdsListener {
                // render() runs on each response before resuming, so every bean built later holds
                // an already rendered response. A null list resumes with an empty list.
                override fun onAdReady(ads: ArrayList<NativeAdsResponse>?) {
                    LogUtil.e("onAdReady:${ads?.size}")
                    if (ads == null) {
                        continuation.resume(emptyList())
                        return
                    }
                    ads.forEach { it.render() }
                    continuation.resume(ads)
                }

                // Failure resumes with an empty list rather than an exception, so getAds returns
                // no ads.
                override fun onAdFailed(msg: String) {
                    LogUtil.e("onAdFailed:$msg")
                    continuation.resume(emptyList())
                }
            })
        }

    }


}
