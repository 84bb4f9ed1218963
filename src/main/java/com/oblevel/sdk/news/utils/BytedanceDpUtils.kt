/*
 * Builds Bytedance DP content widgets (grid, draw and one-tab news) and wraps the caller's
 * listener in an adapter that forwards each SDK callback and then sends an analytics report tagged
 * with the news tab. Each public get method fills a params object from obtain(), attaches a
 * content-listener wrapper and a fresh DPAdListener, and hands the params to a private build
 * method that delegates to the SDK factory. Request callbacks reach the caller before any report
 * is sent. Video events go only to the optional OnVideoListener, with the constant 1.
 * DPNewsListener keeps one piece of state, the click time used to measure stay length.
 */
package com.oblevel.sdk.news.utils

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.DPWidgetGridParams
import com.bytedance.sdk.dp.DPWidgetNewsParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPGridListener
import com.bytedance.sdk.dp.IDPNewsListener
import com.bytedance.sdk.dp.IDPWidget
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.oblevel.sdk.news.data.bean.AdBean
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.model.oblevel.ReportResult
import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import com.oblevel.sdk.utils.LogUtil

object BytedanceDpUtils {

    /**
     * Forwards request callbacks to the wrapped listener, then reports them. The start report
     * carries no count or result; success reports the list size, which is null when the list is
     * null; fail reports FAIL without the code or message.
     */
    class DPGridListener(val newsTab: String, val listener: IDPGridListener, private val onVideoListener: OnVideoListener?): IDPGridListener() {

        override fun onDPRequestStart(map: Map<String, Any>?) {
            LogUtil.e("onDPRequestStart")
            listener.onDPRequestStart(map)
            AnalyticsUtil.doRequestReport(NewsBean.NewsSource.BYTEDANCE_DSP, newsTab = newsTab)
        }

        override fun onDPRequestSuccess(list: List<Map<String, Any>>?) {
            LogUtil.e("onDPRequestSuccess")
            listener.onDPRequestSuccess(list)
            AnalyticsUtil.doRequestReport(NewsBean.NewsSource.BYTEDANCE_DSP, count = list?.size, newsTab = newsTab, result = ReportResult.SUCCESS)
        }

        override fun onDPRequestFail(code: Int, msg: String?, map: Map<String, Any>?) {
            LogUtil.e("onDPRequestFail")
            listener.onDPRequestFail(code, msg, map)
            AnalyticsUtil.doRequestReport(NewsBean.NewsSource.BYTEDANCE_DSP, newsTab = newsTab, result = ReportResult.FAIL)
        }

        /**
         * Video callbacks are not passed to the wrapped listener; when onVideoListener is null
         * they are dropped.
         */
        override fun onDPVideoPlay(map: MutableMap<String, Any>?) {
            onVideoListener?.onVideoPlayStart(1)
        }

        override fun onDPVideoPause(map: MutableMap<String, Any>?) {
            onVideoListener?.onVideoPlayPaused(1)
        }

        override fun onDPVideoContinue(map: MutableMap<String, Any>?) {
            onVideoListener?.onVideoPlayResume(1)
        }

        override fun onDPVideoCompletion(map: MutableMap<String, Any>?) {
            onVideoListener?.onVideoPlayCompleted(1)
        }
    }

    /**
     * Same forwarding and reporting as DPGridListener, for the draw widget's listener type.
     */
    class DPDrawListener(val newsTab: String, val listener: IDPDrawListener, private val onVideoListener: OnVideoListener?): IDPDrawListener() {

        override fun onDPRequestStart(map: Map<String, Any>?) {
            LogUtil.e("onDPRequestStart")
            listener.onDPRequestStart(map)
            AnalyticsUtil.doRequestReport(NewsBean.NewsSource.BYTEDANCE_DSP, newsTab = newsTab)
        }

        override fun onDPRequestSuccess(list: List<Map<String, Any>>?) {
            LogUtil.e("onDPRequestSuccess")
            listener.onDPRequestSuccess(list)
            AnalyticsUtil.doRequestReport(NewsBean.NewsSource.BYTEDANCE_DSP, count = list?.size, newsTab = newsTab, result = ReportResult.SUCCESS)
        }

        override fun onDPRequestFail(code: Int, msg: String?, map: Map<String, Any>?) {
            LogUtil.e("onDPRequestFail")
            listener.onDPRequestFail(code, msg, map)
            AnalyticsUtil.doRequestReport(NewsBean.NewsSource.BYTEDANCE_DSP, newsTab = newsTab, result = ReportResult.FAIL)
        }

        override fun onDPVideoPlay(map: MutableMap<String, Any>?) {
            onVideoListener?.onVideoPlayStart(1)
        }

        override fun onDPVideoPause(map: MutableMap<String, Any>?) {
            onVideoListener?.onVideoPlayPaused(1)
        }

        override fun onDPVideoContinue(map: MutableMap<String, Any>?) {
            onVideoListener?.onVideoPlayResume(1)
        }

        override fun onDPVideoCompletion(map: MutableMap<String, Any>?) {
            onVideoListener?.onVideoPlayCompleted(1)
        }
    }

    class DPNewsListener(val newsTab: String, val listener: IDPNewsListener): IDPNewsListener() {
        /**
         * Epoch milliseconds of the most recent item click on this instance; stays 0 until the
         * first click, so an exit with no earlier click yields a duration equal to the current
         * epoch time.
         */
        private var detailEnterTime = 0L

        override fun onDPNewsItemClick(map: Map<String, Any>?) {
            LogUtil.e("onDPNewsItemClick")
            listener.onDPNewsItemClick(map)
            // Recorded before the group_id check, so a click whose id is missing or not a Long
            // still resets the timer, though it sends no click report.
            detailEnterTime = System.currentTimeMillis()
            // The id must arrive as a Long; an Int or String fails the safe cast and the click
            // report is skipped.
            val newsId = (map?.get("group_id") as? Long) ?: return
             AnalyticsUtil.doClickReport(NewsBean.NewsSource.BYTEDANCE_DSP, newsId.toString(), newsTab = newsTab)
        }

        override fun onDPNewsDetailExit(map: Map<String, Any>?) {
            LogUtil.e("onDPNewsDetailExit")
            listener.onDPNewsDetailExit(map)
            val newsId = (map?.get("group_id") as? Long) ?: return
            // Stay length is exit time minus the last click time, for example click at 1000 and
            // exit at 6500 gives 5500 ms; the timer is not cleared, so a second exit measures from
            // the same click.
            AnalyticsUtil.doStayReport(NewsBean.NewsSource.BYTEDANCE_DSP, newsId.toString(), newsTab, System.currentTimeMillis() - detailEnterTime)
        }

        override fun onDPRequestStart(map: Map<String, Any>?) {
            LogUtil.e("onDPRequestStart")
            listener.onDPRequestStart(map)
            AnalyticsUtil.doRequestReport(NewsBean.NewsSource.BYTEDANCE_DSP, newsTab = newsTab)
        }

        override fun onDPRequestSuccess(list: List<Map<String, Any>>?) {
            LogUtil.e("onDPRequestSuccess")
            listener.onDPRequestSuccess(list)
            AnalyticsUtil.doRequestReport(NewsBean.NewsSource.BYTEDANCE_DSP, count = list?.size, newsTab = newsTab, result = ReportResult.SUCCESS)
        }

        override fun onDPRequestFail(code: Int, msg: String?, map: MutableMap<String, Any>?) {
            LogUtil.e("onDPRequestFail")
            listener.onDPRequestFail(code, msg, map)
            AnalyticsUtil.doRequestReport(NewsBean.NewsSource.BYTEDANCE_DSP, newsTab = newsTab, result = ReportResult.FAIL)
        }

        /**
         * Scroll-to-top is only forwarded and logged, never reported.
         */
        override fun onDPNewsScrollTop(map: Map<String, Any>?) {
            LogUtil.e("onDPNewsScrollTop")
            listener.onDPNewsScrollTop(map)
        }
    }

    /**
     * Reports ad lifecycle events only, forwarding nothing to a caller listener; every handler
     * except onDPAdFillFail returns silently unless the map holds a String ad_id.
     */
    class DPAdListener(val newsTab: String): IDPAdListener() {
        override fun onDPAdRequest(map: Map<String, Any>?) {
            LogUtil.e("onDPAdRequest:$map")
            val adId = (map?.get("ad_id") as? String) ?: return
            // A request start is reported with amount 0 and no result.
            val adver = OblevelAdActionRequest.Adver(amount = 0, adId = adId, adSource = AdBean.AdSource.BYTEDANCE.value, type = OblevelAdActionRequest.Type.FLOW)
            AnalyticsUtil.doAdRequestReport(adver, newsTab = newsTab)
        }

        override fun onDPAdRequestSuccess(map: Map<String, Any>?) {
            LogUtil.e("onDPAdRequestSuccess:$map")
            val adId = (map?.get("ad_id") as? String) ?: return
            // ad_count must be an Int or nothing is reported. A count of 0 or below is reported as
            // FAIL with amount 0; for example ad_count 3 gives SUCCESS with amount 3.
            val count = (map["ad_count"] as? Int) ?: return
            if (count <= 0) {
                val adver = OblevelAdActionRequest.Adver(amount = 0, adId = adId, adSource = AdBean.AdSource.BYTEDANCE.value, type = OblevelAdActionRequest.Type.FLOW)
                AnalyticsUtil.doAdRequestReport(adver, newsTab = newsTab, result = ReportResult.FAIL)
            } else {
                val adver = OblevelAdActionRequest.Adver(adId = adId, amount = count, adSource = AdBean.AdSource.BYTEDANCE.value, type = OblevelAdActionRequest.Type.FLOW)
                AnalyticsUtil.doAdRequestReport(adver, newsTab = newsTab, result = ReportResult.SUCCESS)
            }
        }

        override fun onDPAdRequestFail(code: Int, msg: String?, map: Map<String, Any>?) {
            LogUtil.e("onDPAdRequestFail:$map")
            val adId = (map?.get("ad_id") as? String) ?: return
            val adver = OblevelAdActionRequest.Adver(amount = 0, adId = adId, adSource = AdBean.AdSource.BYTEDANCE.value, type = OblevelAdActionRequest.Type.FLOW)
            AnalyticsUtil.doAdRequestReport(adver, newsTab = newsTab, result = ReportResult.FAIL)
        }

        /**
         * Fill failures are only logged, with no report.
         */
        override fun onDPAdFillFail(map: Map<String, Any>?) {
            LogUtil.e("onDPAdFillFail")
        }

        override fun onDPAdShow(map: Map<String, Any>?) {
            LogUtil.e("onDPAdShow:$map")
            val adId = (map?.get("ad_id") as? String) ?: return
            // Show and click reports also need a String open_ad_tag_id, passed as adParamsId;
            // amount is not set here, so Adver's own default applies.
            val adParamsId = (map["open_ad_tag_id"] as? String) ?: return
            val adver = OblevelAdActionRequest.Adver(adId = adId, adSource = AdBean.AdSource.BYTEDANCE.value, type = OblevelAdActionRequest.Type.FLOW, adParamsId = adParamsId)
            AnalyticsUtil.doAdShowReport(adver, newsTab = newsTab)
        }

        override fun onDPAdClicked(map: Map<String, Any>?) {
            LogUtil.e("onDPAdClicked:$map")
            val adId = (map?.get("ad_id") as? String) ?: return
            val adParamsId = (map["open_ad_tag_id"] as? String) ?: return
            val adver = OblevelAdActionRequest.Adver(adId = adId, adSource = AdBean.AdSource.BYTEDANCE.value, type = OblevelAdActionRequest.Type.FLOW, adParamsId = adParamsId)
            AnalyticsUtil.doAdClickReport(adver, newsTab = newsTab)
        }
    }

    /**
     * Each call creates new listener wrappers, so every widget gets its own DPAdListener tagged
     * with the given tab.
     */
    fun getGridWidget(
        newsTab: String,
        adGridCodeId: String,
        adDrawCodeId: String,
        nativeAdDrawCodeId: String,
        onVideoListener: OnVideoListener?,
        listener: IDPGridListener
    ): IDPWidget {
        // Logs the three ad code ids before the params are built.
        LogUtil.e("buildGridWidget:$adGridCodeId,$adDrawCodeId,$nativeAdDrawCodeId")
        val params = DPWidgetGridParams.obtain()
            .adGridCodeId(adGridCodeId)
            .adDrawCodeId(adDrawCodeId)
            .nativeAdDrawCodeId(nativeAdDrawCodeId)
            .listener(DPGridListener(newsTab, listener, onVideoListener))
            .adListener(DPAdListener(newsTab))

        return buildGridWidget(params)
    }

    fun getDrawWidget(
        newsTab: String,
        adCodeId: String,
        nativeAdCodeId: String,
        onVideoListener: OnVideoListener?,
        listener: IDPDrawListener
    ): IDPWidget {
        LogUtil.e("buildDrawWidget:$adCodeId,$nativeAdCodeId")
        // The close control is hidden, and the ad offset is read from SdkAppInstance when the
        // widget is built, so later changes to it do not affect widgets already created.
        val params = DPWidgetDrawParams.obtain()
            .adCodeId(adCodeId)
            .nativeAdCodeId(nativeAdCodeId)
            .hideClose(true, null)
            .adOffset(SdkAppInstance.bytedanceAdOffset)
            .listener(DPDrawListener(newsTab, listener, onVideoListener))
            .adListener(DPAdListener(newsTab))

        return buildDrawWidget(params)
    }

    /**
     * Delegates to the factory getter, which fetches the factory from DPSdk again on this call.
     */
    private fun buildDrawWidget(params: DPWidgetDrawParams): IDPWidget {
        return factory.createDraw(params)
    }

    private fun buildGridWidget(params: DPWidgetGridParams): IDPWidget {
        return factory.createGrid(params)
    }

    /**
     * Maps selfCodeId to the news-list ad slot, detailCodeId to the related-content slot, and the
     * news and video pairs to their first and second slots; channel sets the channel category.
     */
    fun getNewsOneTabWidget(
        newsTab: String,
        channel: String,
        selfCodeId: String,
        detailCodeId: String,
        news1CodeId: String,
        news2CodeId: String,
        video1CodeId: String,
        video2CodeId: String,
        listener: IDPNewsListener
    ): IDPWidget {
        // DPNewsListener is used here so that clicks and detail exits also produce click and stay
        // reports, which the grid and draw wrappers do not send.
        val params = DPWidgetNewsParams.obtain()
            .adNewsListCodeId(selfCodeId)
            .adRelatedCodeId(detailCodeId)
            .adNewsFirstCodeId(news1CodeId)
            .adNewsSecondCodeId(news2CodeId)
            .adVideoFirstCodeId(video1CodeId)
            .adVideoSecondCodeId(video2CodeId)
            .channelCategory(channel)
            .listener(DPNewsListener(newsTab, listener))
            .adListener(DPAdListener(newsTab))

        return buildNewsOneTabWidget(params)
    }

    private fun buildNewsOneTabWidget(params: DPWidgetNewsParams): IDPWidget {
        return factory.createNewsOneTab(params)
    }

    /**
     * A getter with no backing field, so DPSdk.factory() is called on each access instead of being
     * cached in this object.
     */
    private val factory: IDPWidgetFactory
        get() = DPSdk.factory()
}
