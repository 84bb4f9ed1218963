/*
 * Fetches one page of feed items from the Baidu content SDK and splits them into content items and
 * ad items. getList reads the Baidu settings from the shared app view model, then awaits
 * getCpuList. getCpuList turns the callback-based NativeCPUManager load into a suspending call.
 * getList converts each returned IBasicCPUData with toBaiduCpuBean and routes it to one of two
 * lists by its isAd flag.
 */
package com.oblevel.sdk.news.data

import android.app.Activity
import com.baidu.mobads.sdk.api.CPUAdRequest
import com.baidu.mobads.sdk.api.IBasicCPUData
import com.baidu.mobads.sdk.api.NativeCPUManager
import com.oblevel.sdk.news.data.bean.BaiduCpuBean
import com.oblevel.sdk.news.data.bean.NewsBaseBean
import com.oblevel.sdk.news.data.bean.TabBean.ChannelType
import com.oblevel.sdk.news.data.bean.toBaiduCpuBean
import com.oblevel.sdk.news.utils.NewsResult
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import com.oblevel.sdk.news.utils.UUIDUtils
import com.oblevel.sdk.utils.LogUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BaiduCpuDataSource {

    companion object {
        /**
         * Returns a triple of status, a (content, ads) pair and a flag that is true only with
         * SUCCESS. Missing config gives CONFIG_ERROR, a null list from the SDK error callback
         * gives NETWORK_ERROR, and an empty list gives SERVER_ERROR, so callers can tell an error
         * callback from a load that returned nothing.
         */
        suspend fun getList(
            activity: Activity?,
            channel: String?,
            channelType: ChannelType?,
            newsTab: String?,
            city: String?,
            pageIndex: Int,
            count: Int
        ): Triple<NewsResult, Pair<List<NewsBaseBean>, List<NewsBaseBean>>?, Boolean> {
            // Only the current value of the live data is read, so if config has not been posted
            // yet the call returns before any SDK request is made.
            val baiduNewsSdkConfig: SdkConfig.BaiduNewsSdkConfig =
                SdkAppInstance.appViewModel.sdkConfigLiveData.value?.baiduNewsSdkConfig
                ?: return Triple(
                    NewsResult.CONFIG_ERROR,
                    null,
                    false
                )
            val appSid = baiduNewsSdkConfig.appSid
            val cpuList =
                getCpuList(activity, channel, appSid, city, pageIndex, count)
                    ?: return Triple(NewsResult.NETWORK_ERROR, null, false)
            if (cpuList.isEmpty()) {
                return Triple(NewsResult.SERVER_ERROR, null, false)
            }
            val contentList = mutableListOf<BaiduCpuBean>()
            val adList = mutableListOf<BaiduCpuBean>()
            for (cpuData in cpuList) {
                // The same appSid used for the request is passed into each bean, and each list
                // keeps the SDK's item order.
                val baiduCpuBean = cpuData.toBaiduCpuBean(channelType, newsTab, appSid)
                if (baiduCpuBean.isAd) {
                    adList.add(baiduCpuBean)
                } else {
                    contentList.add(baiduCpuBean)
                }
            }
            return Triple(NewsResult.SUCCESS, Pair(contentList, adList), true)

        }

        /**
         * Suspends until the first listener callback arrives. onAdLoaded resumes with the list, or
         * with an empty list when it is null or empty, and onAdError resumes with null.
         */
        private suspend fun getCpuList(
            activity: Activity?,
            channel: String?,
            appId: String?,
            city: String?,
            pageIndex: Int,
            count: Int
        ): List<IBasicCPUData>? = suspendCoroutine { continuation ->
            // guards against resuming the continuation more than once
            val isDone = AtomicBoolean(false)
            val nativeCPUManager = NativeCPUManager(
                activity,
                appId,
                object : NativeCPUManager.CPUAdListener {
                    override fun onAdLoaded(p0: MutableList<IBasicCPUData>?) {
                        LogUtil.e("onAdLoaded")
                        // getAndSet(true) lets only the first of the load and error callbacks
                        // resume, because resuming a continuation twice throws
                        // IllegalStateException.
                        if (!isDone.getAndSet(true)) {
                            if (p0 == null || p0.isEmpty()) {
                                continuation.resume(emptyList())
                            } else {
                                continuation.resume(p0)
                            }
                        }
                    }

                    override fun onAdError(message: String?, errCode: Int) {
                        LogUtil.e("onAdError:$message,$errCode")
                        if (!isDone.getAndSet(true)) {
                            continuation.resume(null)
                        }
                    }

                    override fun onVideoDownloadSuccess() {
                    }

                    override fun onVideoDownloadFailed() {

                    }

                    override fun onDisLikeAdClick(position: Int, reason: String?) {
                        LogUtil.e("onDisLikeAdClick:$position,$reason")
                    }
                })
            // The user id is the first 16 characters of the UUID with dashes removed; a
            // 36-character UUID becomes 32 hex characters, of which 16 are kept. substring throws
            // if fewer than 16 remain.
            val uuidString = UUIDUtils.uuid.replace("-", "").substring(0, 16)
            val builder = CPUAdRequest.Builder()
                .setDownloadAppConfirmPolicy(1)
                .setCustomUserId(uuidString)
            // A null or blank city leaves the request without a city.
            if (!city.isNullOrBlank()) {
                builder.setCityIfLocalChannel(city) //设置 本地频道城市，仅针对本地频道有效
            }
            nativeCPUManager.setRequestParameter(
                builder
                    .build()
            )
            nativeCPUManager.setRequestTimeoutMillis(10000) //设置请求超时 单位毫秒
            nativeCPUManager.setPageSize(count) //设置 每次刷新的广告返回数量
            // A null or non-numeric channel such as "abc" falls back to category 1022.
            val startCategory = channel?.toIntOrNull() ?: 1022
            // The load is started only after every request parameter is set, and the listener
            // above then resumes the coroutine.
            nativeCPUManager.loadAd(
                pageIndex,
                startCategory,
                true
            ) //加载广告
        }
    }


}
