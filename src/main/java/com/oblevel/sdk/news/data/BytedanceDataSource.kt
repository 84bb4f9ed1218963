/*
 * Exposes suspend entry points that fetch a news feed and send show, click, stay, read, share and
 * dislike events for the Bytedance feed, all on a companion object so callers need no instance.
 * The feed call touches DeviceInfoUtils.getOaid and then forwards to BytedanceRequest.getList.
 * Each report method builds its event payload and sends it through the matching report helper. It
 * turns any exception thrown along the way into a null result. Two lazily built Retrofit services
 * share one base URL and Gson converter and differ only in the OkHttp client behind them.
 */
package com.oblevel.sdk.news.data

import com.oblevel.sdk.news.data.api.BytedanceService
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.model.bytedance.ACTION
import com.oblevel.sdk.news.data.model.bytedance.BaseResponse
import com.oblevel.sdk.news.data.model.bytedance.BytedanceDislikeRequest
import com.oblevel.sdk.news.data.model.bytedance.BytedanceRequest
import com.oblevel.sdk.news.data.model.bytedance.BytedanceShowReportRequest
import com.oblevel.sdk.news.data.model.bytedance.doReport
import com.oblevel.sdk.news.data.model.bytedance.doShowReport
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.NewsResult
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils
import com.oblevel.sdk.utils.LogUtil
import retrofit2.Retrofit

class BytedanceDataSource {
    companion object {
        /**
         * Built once, on first access, under a lock, so concurrent first callers get the same
         * instance; backed by the one-second client from SdkAppInstance.
         */
        val oneSecondBytedanceService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Retrofit.Builder()
                .baseUrl(BytedanceService.URL)
                .callFactory(SdkAppInstance.oneSecondOkHttpClient)
                .addConverterFactory(SdkAppInstance.gsonConverterFactory)
                .build()
                .create(BytedanceService::class.java)
        }

        /**
         * Same construction as the service above, but backed by the three-second client, so only
         * the timeout behaviour of calls made through it differs.
         */
        val threeSecondBytedanceService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Retrofit.Builder()
                .baseUrl(BytedanceService.URL)
                .callFactory(SdkAppInstance.threeSecondOkHttpClient)
                .addConverterFactory(SdkAppInstance.gsonConverterFactory)
                .build()
                .create(BytedanceService::class.java)
        }

        /**
         * The Triple and its three parts come straight from BytedanceRequest.getList unchanged;
         * nothing here inspects or retries the result.
         */
        suspend fun getList(
            category: String?,
            channelType: TabBean.ChannelType?,
            newsTab: String?,
            city: String?,
        ): Triple<NewsResult, List<NewsBean>, Boolean> {
            LogUtil.i("getList")
            // The OAID is fetched before the request; its value is not used here
            DeviceInfoUtils.getOaid()
            return BytedanceRequest.getList(
                category,
                channelType,
                newsTab,
                city
            )
        }

        suspend fun doShowReport(
            category: String?,
            group_id: Long,
        ): BaseResponse? {
            LogUtil.i("doShowReport")
            // runCatching catches everything thrown while building or sending the report, so a
            // network or parsing failure reaches the caller as null rather than an exception.
            return kotlin.runCatching {
                // Wraps one item in a single-element list, stamped with the time of this call
                // rather than a time passed in by the caller.
                val action = BytedanceShowReportRequest.generateRequest(
                    category,
                    listOf(
                        BytedanceShowReportRequest.Param(
                            group_id,
                            Utils.getTimestamp()
                        )
                    )
                )
                action.doShowReport()
            }.getOrNull()
        }

        suspend fun doClickReport(
            category: String?,
            group_id: Long,
        ): BaseResponse? {
            LogUtil.i("doClickReport")
            return kotlin.runCatching {
                // Every value is sent as a string, for example group_id 123 becomes "123".
                // Category and the other nullable values go into the map as they are, possibly
                // null.
                doReport(
                    ACTION.CLICK,
                    mapOf(
                        "category" to category,
                        "group_id" to group_id.toString(),
                        "event_time" to Utils.getTimestamp().toString()
                    )
                )
            }.getOrNull()
        }

        suspend fun doStayReport(
            category: String?,
            group_id: Long,
            stay_time: Long
        ): BaseResponse? {
            LogUtil.i("doStayReport")
            return kotlin.runCatching {
                // stay_time is forwarded as given; this method neither checks its range nor
                // converts its unit.
                doReport(
                    ACTION.STAY,
                    mapOf(
                        "category" to category,
                        "group_id" to group_id.toString(),
                        "event_time" to Utils.getTimestamp().toString(),
                        "stay_time" to stay_time.toString()
                    )
                )
            }.getOrNull()
        }

        suspend fun doReadReport(
            category: String?,
            group_id: Long,
            percent: Long
        ): BaseResponse? {
            LogUtil.i("doReadReport")
            return kotlin.runCatching {
                // percent is forwarded as given, with no clamping, so a caller passing 150 sends
                // "150".
                doReport(
                    ACTION.READ,
                    mapOf(
                        "category" to category,
                        "group_id" to group_id.toString(),
                        "event_time" to Utils.getTimestamp().toString(),
                        "percent" to percent.toString()
                    )
                )
            }.getOrNull()
        }

        suspend fun doShareReport(
            category: String?,
            group_id: Long,
            platform: String?
        ): BaseResponse? {
            LogUtil.i("doShareReport")
            return kotlin.runCatching {
                // platform may be null and is placed in the map unchanged.
                doReport(
                    ACTION.SHARE,
                    mapOf(
                        "category" to category,
                        "group_id" to group_id.toString(),
                        "event_time" to Utils.getTimestamp().toString(),
                        "platform" to platform
                    )
                )
            }.getOrNull()
        }

        /**
         * ad_id and ad_extra default to null, so calls for ordinary news items can leave them out.
         * Unlike the other reports, the caller supplies the timestamp.
         */
        suspend fun doDislikeReport(
            category: String?,
            type: Int,
            group_id: Long,
            item_id: Long,
            filter_words: List<String>?,
            timestamp: Long,
            ad_id: Long? = null,
            ad_extra: Map<String, Boolean>? = null
        ): BaseResponse? {
            LogUtil.i("doDislikeReport")
            return kotlin.runCatching {
                val action = BytedanceDislikeRequest.Action(
                    category,
                    type,
                    group_id,
                    item_id,
                    filter_words,
                    timestamp,
                    ad_id,
                    ad_extra
                )
                // Whatever this returns, or null if it throws, becomes the result of the method.
                BytedanceDislikeRequest.doDislikeReport(action)
            }.getOrNull()
        }
    }
}
