/*
 * A NewsBean that also keeps the Baidu appsid and the BaiduBaseBean entry it was built from, and
 * can travel in a Parcel. writeToParcel writes the NewsBean fields, then appsid, then data;
 * CREATOR lets NewsBean.createFromParcel consume the base fields before the private constructor
 * reads the rest in the same order. Duration and play count are Int here but Long in NewsBean.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.oblevel.sdk.news.data.model.baidu.BaiduBaseBean

/**
 * A Baidu content item or ad. data is the response entry it was made from.
 */
class BaiduNewsBean(
    id: String,
    title: String,
    content: String?,
    source: String,
    newsSource: NewsSource,
    displayType: BaseBean.DisplayType,
    channelType: TabBean.ChannelType,
    newsTab: String,
    dislikeReasonList: List<String>,
    duration: Int,
    playCount: Int,
    detailUrl: String,
    images: List<String>,
    publishTime: Long,
    shareUrl: String,
    isVideo: Boolean,
    isAd: Boolean,
    val appsid: String,
    val data: BaiduBaseBean
) : NewsBean(
    id, title, content, source, newsSource, displayType, channelType, newsTab, dislikeReasonList,
    duration.toLong(), playCount.toLong(), detailUrl, images, publishTime, shareUrl, isVideo, isAd
) {

    /**
     * Null source, detailUrl and shareUrl become empty strings and a null timestamp becomes 0, so
     * a round trip does not give those nulls back; duration and play count are narrowed with
     * toInt, which keeps only the low 32 bits of a larger value.
     */
    private constructor(parcel: Parcel, base: NewsBean) : this(
        base.id,
        base.title,
        base.content,
        base.source ?: "",
        base.newsSource,
        base.displayType,
        base.channelType,
        base.newsTab,
        base.dislikeReasonList,
        base.getDuration().toInt(),
        base.getPlayCount().toInt(),
        base.detailUrl ?: "",
        base.images,
        base.getTimestamp() ?: 0L,
        base.shareUrl ?: "",
        base.isVideo,
        base.isAd,
        parcel.readString()!!,
        parcel.readParcelable<BaiduBaseBean>(BaiduBaseBean::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // Must stay in the order the constructor reads: appsid first, then data.
        parcel.writeString(appsid)
        parcel.writeParcelable(data, flags)
    }

    companion object CREATOR : Parcelable.Creator<BaiduNewsBean> {
        // The NewsBean fields come first, then this class's own.
        override fun createFromParcel(parcel: Parcel): BaiduNewsBean {
            // The base read advances the parcel past the NewsBean fields, so it has to finish
            // before the constructor reads appsid.
            return BaiduNewsBean(parcel, NewsBean.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<BaiduNewsBean?> {
            return arrayOfNulls(size)
        }
    }
}
