/*
 * Carries a hot list entry as a NewsBean with no dislike reasons, zero duration and play count,
 * and neither video nor ad, and reuses detailUrl as the share URL. Its three own fields are
 * parcelled after the NewsBean fields and read back by CREATOR through a base NewsBean.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One entry of the hot list. brief is the text under the title, hotNumber the heat value and
 * hotTag the trend ("down" or up).
 */
class HotNewsBean(
    id: String,
    title: String,
    content: String?,
    source: String?,
    displayType: BaseBean.DisplayType,
    channelType: TabBean.ChannelType,
    newsTab: String,
    detailUrl: String?,
    images: List<String>,
    publishTime: Long?,
    newsSource: NewsSource = NewsSource.HOT_NEWS,
    val hotNumber: Long,
    val brief: String?,
    val hotTag: String?
) : NewsBean(
    id, title, content, source, newsSource, displayType, channelType, newsTab, emptyList(),
    0L, 0L, detailUrl, images, publishTime, detailUrl, false, false
) {

    /**
     * newsSource is taken from the base, so a source other than HOT_NEWS survives the round trip.
     * The base shareUrl is not needed because this class always passes detailUrl as the share URL.
     */
    private constructor(parcel: Parcel, base: NewsBean) : this(
        id = base.id,
        title = base.title,
        content = base.content,
        source = base.source,
        displayType = base.displayType,
        channelType = base.channelType,
        newsTab = base.newsTab,
        detailUrl = base.detailUrl,
        images = base.images,
        publishTime = base.getTimestamp(),
        newsSource = base.newsSource,
        hotNumber = parcel.readLong(),
        brief = parcel.readString(),
        hotTag = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // Same order as the reads in the private constructor: hotNumber, then brief, then hotTag.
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
