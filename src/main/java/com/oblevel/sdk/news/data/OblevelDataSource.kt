/*
 * Wraps a Retrofit service for a news feed backend: it fetches list config, tokens and hot news,
 * and sends user-action reports for news items and ads. Everything lives in the companion object,
 * so all callers share one lazily built service and one queue of shown items. Most calls run
 * inside safeApiCall and map an HTTP success whose body code is 0 to Result.Success; every other
 * outcome becomes Result.Error. Show reports are buffered and sent in batches on a background
 * coroutine, while other reports go out at once. getHotNews skips safeApiCall and returns a triple
 * of outcome, converted beans and a flag.
 */
package com.oblevel.sdk.news.data

import com.oblevel.sdk.news.data.api.OblevelService
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.HotNewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.model.oblevel.Action
import com.oblevel.sdk.news.data.model.oblevel.HotItem
import com.oblevel.sdk.news.data.model.oblevel.HotNewsResponse
import com.oblevel.sdk.news.data.model.oblevel.ReportResult
import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsActionRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsConfigResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsListConfigRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsTokenResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelTokenRequest
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.NewsResult
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.safeApiCall
import com.oblevel.sdk.utils.LogUtil
import java.io.IOException
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Response
import retrofit2.Retrofit

class OblevelDataSource {
    companion object {
        /**
         * Built on first access and then shared by every request below; it reuses the OkHttp
         * client and the Gson converter factory held by SdkAppInstance.
         */
        private val oblevelService: OblevelService by lazy {
            Retrofit.Builder()
                .baseUrl("https://api.newsfeed.example:7820/api/")
                .callFactory(SdkAppInstance.okHttpClient)
                .addConverterFactory(SdkAppInstance.gsonConverterFactory)
                .build()
                .create(OblevelService::class.java)
        }

        /**
         * Unwraps the Result: callers get the config body only when the call succeeded with code
         * 0, otherwise the error is logged and they get null.
         */
        suspend fun getNewsConfig() = getNewsConfigApi().let { result ->
            if (result is Result.Success) {
                result.data
            } else {
                LogUtil.e("getNewsConfig.error:$result")
                null
            }
        }

        private suspend fun getNewsConfigApi(): Result<OblevelNewsConfigResponse> {
            return safeApiCall({
                LogUtil.i("getNewsConfig")
                DeviceInfoUtils.getOaid()
                val reportConfigRequest = OblevelNewsListConfigRequest.generateRequest()
                val response = oblevelService.getNewsConfig(reportConfigRequest)
                if (response.isSuccessful) {
                    val body = response.body()
                    LogUtil.i("getNewsConfig:body${body}")
                    // Code 0 is the only accepted success; a 2xx reply with a nonzero code yields
                    // the server's msg, and a null body yields the fixed fallback text.
                    if (body != null && 0 == body.code) {
                        Result.Success(body)
                    } else {
                        Result.Error(body?.msg ?: "失败")
                    }
                } else {
                    // Reached for any non-2xx HTTP status, regardless of body.
                    Result.Error("失败，请检查网络")
                }
            }, "失败，异常")
        }

        /**
         * Same unwrap-or-null pattern as getNewsConfig; source is forwarded into the token
         * request.
         */
        suspend fun getNewsToken(source: String) = getNewsTokenApi(source).let { result ->
            if (result is Result.Success) {
                result.data
            } else {
                LogUtil.e("getNewsToken.error:$result")
                null
            }
        }

        private suspend fun getNewsTokenApi(source: String): Result<OblevelNewsTokenResponse> {
            return safeApiCall({
                LogUtil.i("getNewsConfig")
                DeviceInfoUtils.getOaid()
                val tokenRequest = OblevelTokenRequest.generateRequest(source)
                val response = oblevelService.getNewsToken(tokenRequest)
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null && 0 == body.code) {
                        Result.Success(body)
                    } else {
                        Result.Error(body?.msg ?: "失败")
                    }
                } else {
                    Result.Error("失败，请检查网络")
                }
            }, "失败，异常")
        }

        /**
         * Serves both as the queue length that triggers a flush and as the largest batch one
         * report carries.
         */
        private const val SHOW_LIMIT = 5
        /**
         * Queue of shown news ids: doShowReport(news) appends to the tail, and a successful batch
         * report removes from the head.
         */
        private val showNewsList = Collections.synchronizedList(mutableListOf<String>())
        /**
         * Guards against overlapping flushes; it is set when a flush coroutine is launched and
         * cleared when that coroutine finishes.
         */
        private var showReporting = AtomicBoolean(false)

        /**
         * Sends an APPLY action with the given counts, tab, result and source; the Result is
         * dropped here, and failures only show up in the log.
         */
        suspend fun doRequestReport(
            count: Int? = null,
            adCount: Int? = null,
            newsTab: String? = null,
            result: ReportResult? = null,
            newsSource: String? = null
        ) {
            reportNewsAction(
                action = Action.APPLY,
                adCount = adCount,
                count = count,
                newsTab = newsTab,
                result = result,
                source = newsSource
            )
        }

        @Synchronized
        fun doShowReport(news: String) {
            LogUtil.i("doShowReport")
            synchronized(showNewsList) {
                showNewsList.add(news)
            }
            // Short-circuit means the flag is only touched once the queue is full. Example: with 4
            // queued, the fifth add makes size 5, and getAndSet returns false, so a flush
            // launches. A sixth add during that flush sees getAndSet return true, so nothing new
            // launches.
            val canReport = showNewsList.size >= SHOW_LIMIT && !showReporting.getAndSet(true)
            if (canReport) {
                // Runs in GlobalScope on the IO dispatcher, detached from any caller. Because the
                // flush wraps its work in runCatching, a thrown exception does not skip the flag
                // reset.
                GlobalScope.launch(Dispatchers.IO) {
                    doShowReport()
                    showReporting.set(false)
                }
            }
        }

        private suspend fun doShowReport() {
            LogUtil.i("doShowReport2")
            runCatching {
                // Report at most SHOW_LIMIT items per batch; remove them only after a successful report
                val newsList = if (showNewsList.size > SHOW_LIMIT) {
                    showNewsList.subList(0, SHOW_LIMIT)
                } else {
                    showNewsList.subList(0, showNewsList.size)
                }.toList()
                // toList copies the view, so items added during the network call are not in this
                // request. Example: with 7 queued, the first 5 are sent; on success they are
                // removed and 2 remain. On failure nothing is removed, and the same head is sent
                // on the next flush.
                reportNewsAction(action = Action.SHOW, newsList = newsList).let { result ->
                    if (result is Result.Success) {
                        // Takes the same list lock as the append path, so the removal cannot
                        // interleave with an add.
                        synchronized(showNewsList) {
                            // The batch is the head of the queue: only it goes. Items queued beyond
                            // it, copies of reported ones too, stay until the next show call
                            // triggers another batch.
                            showNewsList.subList(0, newsList.size).clear()
                        }
                    }
                }
            }
        }

        /**
         * Reports a single item as CLICK; the outcome is only logged.
         */
        suspend fun doClickReport(news: String, newsSource: String, newsTab: String? = null) {
            LogUtil.i("doClickReport")
            reportNewsAction(
                action = Action.CLICK,
                news = news,
                newsTab = newsTab,
                source = newsSource
            )
        }

        suspend fun doStayReport(
            news: String,
            timeCost: Long,
            newsSource: String,
            newsTab: String? = null
        ) {
            LogUtil.i("doStayReport")
            // timeCost is divided by 1000 with integer truncation: 2500 becomes 2, and 999 becomes
            // 0.
            reportNewsAction(
                action = Action.READ,
                news = news,
                newsTab = newsTab,
                source = newsSource,
                timeCost = timeCost / 1000
            )
        }

        /**
         * Common funnel for all news reports. It logs any non-success and returns the Result,
         * which doShowReport uses to decide whether to drop its batch.
         */
        private suspend fun reportNewsAction(
            action: Action,
            adCount: Int? = null,
            count: Int? = null,
            news: String? = null,
            newsList: List<String>? = null,
            newsTab: String? = null,
            result: ReportResult? = null,
            source: String? = null,
            timeCost: Long? = null
        ): Result<OblevelResponse> {
            val response = doReportNewsAction(
                action = action,
                adCount = adCount,
                count = count,
                news = news,
                newsList = newsList,
                newsTab = newsTab,
                result = result,
                source = source,
                timeCost = timeCost
            )
            if (response !is Result.Success) {
                LogUtil.e("reportNewsAction.error:$response")
            }
            return response
        }

        /**
         * Packs whichever optional fields the caller set into one action request, then applies the
         * same HTTP-status and code-0 rules as the other calls.
         */
        private suspend fun doReportNewsAction(
            action: Action,
            adCount: Int? = null,
            count: Int? = null,
            news: String? = null,
            newsList: List<String>? = null,
            newsTab: String? = null,
            result: ReportResult? = null,
            source: String? = null,
            timeCost: Long? = null
        ): Result<OblevelResponse> {
            return safeApiCall({
                val request = OblevelNewsActionRequest.generateRequest(
                    action = action,
                    adCount = adCount,
                    count = count,
                    news = news,
                    newsList = newsList,
                    newsTab = newsTab,
                    result = result,
                    source = source,
                    timeCost = timeCost
                )
                val response = oblevelService.reportNewsAction(request)
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null && 0 == body.code) {
                        Result.Success(body)
                    } else {
                        Result.Error(body?.msg ?: "失败")
                    }
                } else {
                    Result.Error("失败，请检查网络")
                }
            }, "失败，异常")
        }

        /**
         * Ad counterpart of the show report. It sends at once with no batching, and it uses the ad
         * endpoint and request type.
         */
        suspend fun doAdShowReport(adver: OblevelAdActionRequest.Adver, newsTab: String? = null) {
            LogUtil.i("doAdShowReport")
            reportAdverAction(action = Action.SHOW, adver = adver, newsTab = newsTab)
        }

        /**
         * Reports an ad CLICK right away; failures are only logged.
         */
        suspend fun doAdClickReport(adver: OblevelAdActionRequest.Adver, newsTab: String? = null) {
            LogUtil.i("doAdClickReport")
            reportAdverAction(action = Action.CLICK, adver = adver, newsTab = newsTab)
        }

        /**
         * Reports an ad APPLY together with an optional result.
         */
        suspend fun doAdRequestReport(
            adver: OblevelAdActionRequest.Adver,
            newsTab: String? = null,
            result: ReportResult? = null
        ) {
            LogUtil.i("doAdRequestReport")
            reportAdverAction(action = Action.APPLY, adver = adver, newsTab = newsTab, result = result)
        }

        /**
         * Unlike reportNewsAction, this returns nothing, so ad callers cannot react to a failed
         * report.
         */
        private suspend fun reportAdverAction(
            action: Action,
            adver: OblevelAdActionRequest.Adver,
            newsTab: String? = null,
            result: ReportResult? = null
        ) {
            val response = doReportAdverAction(
                action = action,
                adver = adver,
                newsTab = newsTab,
                result = result
            )
            if (response !is Result.Success) {
                LogUtil.e("reportAdverAction.error:$response")
            }
        }

        private suspend fun doReportAdverAction(
            action: Action,
            adver: OblevelAdActionRequest.Adver,
            newsTab: String? = null,
            result: ReportResult? = null
        ): Result<OblevelResponse> {
            return safeApiCall({
                val request = OblevelAdActionRequest.generateRequest(
                    action = action,
                    adver = adver,
                    newsTab = newsTab,
                    result = result
                )
                val response = oblevelService.reportAdverAction(request)
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null && 0 == body.code) {
                        Result.Success(body)
                    } else {
                        Result.Error(body?.msg ?: "失败")
                    }
                } else {
                    Result.Error("失败，请检查网络")
                }
            }, "失败，异常")
        }

        /**
         * Only IOException is caught here; other exceptions reach the caller. An IOException or a
         * non-2xx status gives NETWORK_ERROR. A 2xx reply with a null body or empty list gives
         * SERVER_ERROR. Otherwise the beans come back in the pair's first slot, with the second
         * slot null and the flag false. The body code is not checked.
         */
        suspend fun getHotNews(
            tabBean: TabBean
        ): Triple<NewsResult, Pair<List<BaseBean>?, List<BaseBean>?>?, Boolean> {
            // Reuses the same request type that getNewsConfigApi sends.
            val request = OblevelNewsListConfigRequest.generateRequest()
            val response: Response<HotNewsResponse>
            try {
                response = oblevelService.getHotNews(request)
            } catch (ex: IOException) {
                return Triple(NewsResult.NETWORK_ERROR, null, false)
            }
            if (response.isSuccessful) {
                val data = response.body()
                return if (data != null && data.list.isNotEmpty()) {
                    val list = data.list.map {
                        it.toHotNewsBean(tabBean)
                    }
                    Triple(NewsResult.SUCCESS, Pair(list, null), false)
                } else {
                    Triple(NewsResult.SERVER_ERROR, null, false)
                }
            }
            return Triple(NewsResult.NETWORK_ERROR, null, false)
        }

        /**
         * The item's brief fills both content and brief, the tab bean supplies the channel type
         * and tab title, and schema becomes the detail URL.
         */
        private fun HotItem.toHotNewsBean(tabBean: TabBean) = HotNewsBean(
            id = id,
            title = title,
            content = brief,
            source = source,
            displayType = BaseBean.DisplayType.HOT_ITEM,
            channelType = tabBean.channelType,
            newsTab = tabBean.title,
            detailUrl = schema,
            images = if (img.isNotEmpty()) {
                // A single non-empty image string becomes a one-element list; an empty string
                // gives no images.
                listOf(img)
            } else {
                emptyList()
            },
            publishTime = createTime,
            hotNumber = hotNumber,
            brief = brief,
            hotTag = hotTag
        )
    }
}
