package com.oblevel.sdk.news.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One entry of the hot list. brief is the text under the title, hotNumber the heat value and
 * hotTag the trend ("down" or up).
 */
class HotNewsBean(
    newsId: String,
    title: String,
    content: String?,
    source: String?,
    displayType: BaseBean.DisplayType,
    type: TabBean.ChannelType,
    channel: String,
    url: String?,
    images: List<String>,
    publishTime: Long?,
    newsSource: NewsSource = NewsSource.HOT_NEWS,
    hotNum: Long,
    detailContent: String?,
    val hotTag: String?
) : NewsBean(
    newsId, title, content, source, newsSource, displayType, type, channel, emptyList(),
    0L, 0L, url, images, publishTime, url, false, false
) {

    val hotNumber: Long = hotNum

    val brief: String? = detailContent

    private constructor(parcel: Parcel, base: NewsBean) : this(
        newsId = base.id,
        title = base.title,
        content = base.content,
        source = base.source,
        displayType = base.displayType,
        type = base.channelType,
        channel = base.newsTab,
        url = base.detailUrl,
        images = base.images,
        publishTime = base.getTimestamp(),
        newsSource = base.newsSource,
        hotNum = parcel.readLong(),
        detailContent = parcel.readString(),
        hotTag = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeLong(hotNumber)
        parcel.writeString(brief)
        parcel.writeString(hotTag)
    }

    companion object CREATOR : Parcelable.Creator<HotNewsBean> {
        // The NewsBean fields come first, then this class's own.
        override fun createFromParcel(parcel: Parcel): HotNewsBean {
            return HotNewsBean(parcel, NewsBean.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<HotNewsBean?> {
            return arrayOfNulls(size)
        }
    }
}
