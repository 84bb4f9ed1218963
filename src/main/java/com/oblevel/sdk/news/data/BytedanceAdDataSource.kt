package com.oblevel.sdk.news.data

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.BytedanceAdExpressBean
import com.oblevel.sdk.news.data.bean.TabBean.ChannelType
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.utils.LogUtil
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BytedanceAdDataSource {

    companion object {
        /**
         * Loads express feed ads of the slot. Never throws for a failed request: any error or
         * empty result comes back as an empty list.
         */
        suspend fun getAds(
            activity: Activity?,
            slotId: String?,
            count: Int,
            channelType: ChannelType?,
            newsTab: String?
        ): List<BaseBean> {
            LogUtil.i("getAds:$slotId")
            val ads = try {
                getExpressAds(activity, slotId, count)
            } catch (e: Throwable) {
                emptyList<TTNativeExpressAd>()
            }
            // The index is each ad's position in the load, in the order the SDK returned it.
            return ads.mapIndexed { index, ad ->
                BytedanceAdExpressBean(
                    id = "toutiao" + ad.hashCode() + System.currentTimeMillis(),
                    slotId = slotId ?: "",
                    displayType = BaseBean.DisplayType.EXPRESS_NATIVE_AD,
                    channelType = channelType ?: ChannelType.NEWS,
                    newsTab = newsTab ?: "",
                    activityRef = WeakReference(activity),
                    ttNativeExpressAd = ad,
                    index = index
                )
            }
        }

        /**
         * Suspends until the loader calls back; each ad is rendered before the list is handed
         * back. The ads take the screen width and their own height.
         */
        private suspend fun getExpressAds(
            activity: Activity?,
            slotId: String?,
            count: Int
        ) = suspendCoroutine<List<TTNativeExpressAd>> { continuation ->
            val adSlot = AdSlot.Builder()
                .setCodeId(slotId)
                .setAdCount(count)
                .setExpressViewAcceptedSize(DeviceInfoUtils.screenWidthInDp.toFloat(), 0f)
                .build()
            TTAdSdk.getAdManager()
                .createAdNative(activity ?: SdkAppInstance.applicationContext)
                .loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String?) {
                        LogUtil.e("onError:$code,$message")
                        continuation.resume(emptyList())
                    }

                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                        LogUtil.e("onNativeExpressAdLoad:${ads?.size}")
                        if (ads == null) {
                            continuation.resume(emptyList())
                            return
                        }
                        ads.forEach { it.render() }
                        continuation.resume(ads)
                    }
                })
        }
    }
}
