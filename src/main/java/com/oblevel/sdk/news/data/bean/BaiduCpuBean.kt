package com.oblevel.sdk.news.data.bean

import com.baidu.mobads.sdk.api.IBasicCPUData
import com.oblevel.sdk.news.utils.AnalyticsUtil
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * An item of the Baidu content SDK. Its click and impression go to original, which the list
 * calls directly; the SDK's own reports are sent here.
 */
class BaiduCpuBean(
    override val id: String,
    override val displayType: BaseBean.DisplayType,
    override val channelType: TabBean.ChannelType,
    override val newsTab: String,
    override val title: String,
    override val images: List<String>,
    override val source: String?,
    override val isAd: Boolean,
    override val isVideo: Boolean,
    private val publishTime: Long?,
    private val duration: Long,
    private val playCount: Long,
    val appSid: String?,
    val original: IBasicCPUData
) : NewsBaseBean(id, displayType, channelType, newsTab, emptyList()) {

    override fun getTimestamp(): Long? = publishTime

    override fun getDuration(): Long = duration

    override fun getPlayCount(): Long = playCount

    override fun onClick() {
        AnalyticsUtil.doClickReport(NewsBean.NewsSource.BAIDU_CPU, id, newsTab)
    }

    override fun onShow() {
        if (showed) return
        showed = true
        AnalyticsUtil.doShowReport(NewsBean.NewsSource.BAIDU_CPU, id)
    }
}

/**
 * The SDK's type is "ad", "video", "news" or "image"; ads and videos are told apart by it. A null
 * channel type counts as NEWS, and in a news channel the layout follows the images as for the
 * Baidu API: a video is BIG, three or more images THREE, fewer SMALL, none NO.
 */
fun IBasicCPUData.toBaiduCpuBean(
    channelType: TabBean.ChannelType?,
    newsTab: String?,
    appSid: String?
): BaiduCpuBean {
    val type = channelType ?: TabBean.ChannelType.NEWS
    val isVideo = getType() == "video"
    val images = if (isVideo) {
        listOfNotNull(thumbUrl?.takeIf { it.isNotEmpty() })
    } else {
        imageUrls ?: emptyList()
    }
    val displayType = when (type) {
        TabBean.ChannelType.NEWS -> when {
            isVideo -> BaseBean.DisplayType.BIG
            images.size >= 3 -> BaseBean.DisplayType.THREE
            images.isNotEmpty() -> BaseBean.DisplayType.SMALL
            else -> BaseBean.DisplayType.NO
        }
        TabBean.ChannelType.VIDEO -> BaseBean.DisplayType.VIDEO
        TabBean.ChannelType.SMALL_VIDEO -> BaseBean.DisplayType.SMALL_VIDEO
        else -> BaseBean.DisplayType.NO
    }
    // updateTime comes as "yyyy-MM-dd HH:mm:ss"; anything else leaves the time unknown.
    val publishTime = updateTime?.let {
        runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(it)?.time }.getOrNull()
    }
    return BaiduCpuBean(
        "baidu_cpu" + hashCode() + System.currentTimeMillis(),
        displayType,
        type,
        newsTab ?: "",
        title ?: "",
        images,
        author ?: "百度",
        getType() == "ad",
        isVideo,
        publishTime,
        duration.toLong(),
        playCounts.toLong(),
        appSid,
        this
    )
}
