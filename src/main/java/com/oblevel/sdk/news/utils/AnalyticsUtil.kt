/*
 * Forwards news and ad events to two places: the optional analytics provider held by
 * SdkAppInstance, and OblevelDataSource for server-side reporting. Each method first builds a
 * small parameter map from the ad or news source and the request result, and logs it through the
 * provider when one is set. It then hands the raw values to the matching OblevelDataSource method,
 * mostly on a fire-and-forget IO coroutine. Every method except doStayReport catches all
 * Throwables, so reporting failures never reach the caller.
 */
package com.oblevel.sdk.news.utils

import com.oblevel.sdk.news.data.OblevelDataSource
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.model.oblevel.ReportResult
import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object AnalyticsUtil {
    /**
     * Logs the tab as "tabType-newsTab", for example "home-video". One specific news tab label
     * also fires an extra show event.
     */
    fun onTabChange(tabType: String, newsTab: String) {
        try {
            SdkAppInstance.analyticsProvider?.onEventObject(
                "oblevel_tab_change",
                mapOf("tab" to "$tabType-$newsTab"),
                true,
            )
            if (newsTab == "热料") {
                SdkAppInstance.analyticsProvider?.onEventObject("oblevel_reliao_show", emptyMap(), true)
            }
        } catch (err: Throwable) {
        }
    }

    /**
     * A null result marks the request start. SUCCESS and FAIL mark the outcome, and any other
     * result leaves params empty.
     */
    fun doAdRequestReport(
        adver: OblevelAdActionRequest.Adver,
        newsTab: String? = null,
        result: ReportResult? = null,
    ) {
        try {
            val params = buildMap<String, Any?> {
                if (result == null) {
                    put("source", adver.source)
                } else if (result == ReportResult.SUCCESS) {
                    // With SUCCESS, value v, source "a", subSource "b" and count 3, the map holds
                    // v→3, v_a→3 and v_sub_b→3.
                    val count = adver.count
                    put(result.value, count)
                    put(result.value + "_" + adver.source, count)
                    if (adver.subSource != null) {
                        put(result.value + "_sub_" + adver.subSource, count)
                    }
                } else if (result == ReportResult.FAIL) {
                    put(result.value, adver.source)
                }
            }
            SdkAppInstance.analyticsProvider?.onEventObject("oblevel_ads_request", params)
            // The server report runs on a GlobalScope IO coroutine and is not awaited, so the
            // caller returns immediately. A failure inside the coroutine is not covered by this
            // try block.
            GlobalScope.launch(Dispatchers.IO) {
                OblevelDataSource.doAdRequestReport(adver, newsTab, result)
            }
        } catch (err: Throwable) {
        }
    }

    fun doAdShowReport(
        adver: OblevelAdActionRequest.Adver,
        newsTab: String? = null,
    ) {
        try {
            // FLOW ads get a "news_" prefix on source. filterValues drops a null subSource or
            // index, so those keys are absent rather than null.
            val params = mapOf(
                "source" to (if (adver.type == OblevelAdActionRequest.Type.FLOW) "news_" else "") + adver.source,
                "subSource" to adver.subSource,
                "index" to adver.index,
            ).filterValues { it != null }
            SdkAppInstance.analyticsProvider?.onEventObject("oblevel_ads_show", params)
            GlobalScope.launch(Dispatchers.IO) {
                OblevelDataSource.doAdShowReport(adver, newsTab)
            }
        } catch (err: Throwable) {
        }
    }

    fun doAdClickReport(
        adver: OblevelAdActionRequest.Adver,
        newsTab: String? = null,
    ) {
        try {
            // Builds the same parameters as doAdShowReport, so click and show events can be
            // matched by source, subSource and index.
            val params = mapOf(
                "source" to (if (adver.type == OblevelAdActionRequest.Type.FLOW) "news_" else "") + adver.source,
                "subSource" to adver.subSource,
                "index" to adver.index,
            ).filterValues { it != null }
            SdkAppInstance.analyticsProvider?.onEventObject("oblevel_ads_click", params)
            GlobalScope.launch(Dispatchers.IO) {
                OblevelDataSource.doAdClickReport(adver, newsTab)
            }
        } catch (err: Throwable) {
        }
    }

    fun doRequestReport(
        newsSource: NewsBean.NewsSource,
        count: Int? = null,
        adCount: Int? = null,
        newsTab: String? = null,
        result: ReportResult? = null,
    ) {
        try {
            // The final else falls back to the same source-only map as the null case for any other
            // result.
            val params = if (result == null) {
                mapOf("source" to newsSource.value)
            } else if (result == ReportResult.SUCCESS) {
                // Entries with a null count or adCount are removed. On SUCCESS with both null, the
                // map is empty.
                mapOf(
                    result.value to count,
                    result.value + "_" + newsSource.value to count,
                    "ad_" + result.value to adCount,
                    "ad_" + result.value + "_" + newsSource.value to adCount,
                ).filterValues { it != null }
            } else if (result == ReportResult.FAIL) {
                mapOf(result.value to newsSource.value)
            } else {
                mapOf("source" to newsSource.value)
            }
            SdkAppInstance.analyticsProvider?.onEventObject("oblevel_news_request", params)
            GlobalScope.launch(Dispatchers.IO) {
                OblevelDataSource.doRequestReport(count, adCount, newsTab, result, newsSource.value)
            }
        } catch (err: Throwable) {
        }
    }

    fun doShowReport(newsSource: NewsBean.NewsSource, news: String) {
        try {
            SdkAppInstance.analyticsProvider?.onEventObject(
                "oblevel_news_show",
                mapOf("source" to newsSource.value),
            )
            // Unlike the other reports, this call runs on the caller's thread and not in a
            // coroutine.
            OblevelDataSource.doShowReport(news)
        } catch (err: Throwable) {
        }
    }

    fun doClickReport(newsSource: NewsBean.NewsSource, news: String, newsTab: String) {
        try {
            SdkAppInstance.analyticsProvider?.onEventObject(
                "oblevel_news_click",
                mapOf("source" to newsSource.value, "channel" to newsTab),
            )
            GlobalScope.launch(Dispatchers.IO) {
                OblevelDataSource.doClickReport(news, newsSource.value, newsTab)
            }
        } catch (err: Throwable) {
        }
    }

    fun doStayReport(newsSource: NewsBean.NewsSource, news: String, newsTab: String, timeCost: Long) {
        // No try block here, so a failure in the launched report is not caught by this method.
        GlobalScope.launch(Dispatchers.IO) {
            OblevelDataSource.doStayReport(news, timeCost, newsSource.value, newsTab)
        }
    }
}
