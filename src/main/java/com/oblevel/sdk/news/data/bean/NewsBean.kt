/*
 * Holds a news item for display, sends the SDK's show, click and stay reports through
 * AnalyticsUtil, and moves between screens as a Parcelable. writeToParcel and the protected Parcel
 * constructor must keep the same field order, because subclasses let CREATOR read these fields
 * first and then read their own from the same parcel. toSimpleNewsBean reduces the item to what
 * the detail page and sharing need.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.oblevel.sdk.news.utils.AnalyticsUtil

/**
 * A news item that opens a detail page. Subclasses that add fields write them after these in
 * writeToParcel and have their own CREATOR, so the concrete class survives an Intent.
 */
open class NewsBean(
    override val id: String,
    override val title: String,
    val content: String?,
    override val source: String?,
    val newsSource: NewsSource,
    override val displayType: BaseBean.DisplayType,
    override val channelType: TabBean.ChannelType,
    override val newsTab: String,
    override val dislikeReasonList: List<String>,
    private val duration: Long,
    private val playCount: Long,
    val detailUrl: String?,
    override val images: List<String>,
    private val publishTime: Long?,
    val shareUrl: String?,
    override val isVideo: Boolean,
    override val isAd: Boolean
) : NewsBaseBean(id, displayType, channelType, newsTab, dislikeReasonList), Parcelable {

    /**
     * value is the source name sent in reports and analytics.
     */
    enum class NewsSource(val value: String) {
        /**
         * Parcelled by name, not by value, so renaming a constant makes valueOf throw when reading
         * a parcel written under the old name, while changing a value only changes what is
         * reported.
         */
        BAIDU("baidu"),
        BAIDU_CPU("baidu_cpu"),
        BYTEDANCE("toutiao"),
        BYTEDANCE_DSP("toutiao_dsp"),
        BYTEDANCE_NOVEL("toutiao_novel"),
        KS("ks"),
        HOT_NEWS("hot_news")
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        NewsSource.valueOf(parcel.readString()!!),
        BaseBean.DisplayType.valueOf(parcel.readString()!!),
        TabBean.ChannelType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.createStringArrayList()!!,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    override fun getTimestamp(): Long? = publishTime

    override fun getDuration(): Long = duration

    override fun getPlayCount(): Long = playCount

    override fun onClick() {
        AnalyticsUtil.doClickReport(newsSource, id, newsTab)
    }

    /**
     * Reported once per bean, however often the row is bound.
     */
    override fun onShow() {
        if (showed) return
        showed = true
        AnalyticsUtil.doShowReport(newsSource, id)
    }

    /**
     * @param stayTime time spent on the detail page, in milliseconds
     */
    open fun onStay(stayTime: Long) {
        AnalyticsUtil.doStayReport(newsSource, id, newsTab, stayTime)
    }

    /**
     * content becomes abstract and a null detailUrl becomes "". shareUrl falls back to detailUrl,
     * so shareUrl null with detailUrl "u" gives shareUrl "u", and both null give "".
     */
    fun toSimpleNewsBean(): SimpleNewsBean {
        return SimpleNewsBean(
            id,
            title,
            content,
            source,
            detailUrl ?: "",
            shareUrl ?: detailUrl ?: "",
            images,
            isAd
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(source)
        parcel.writeString(newsSource.name)
        parcel.writeString(displayType.name)
        parcel.writeString(channelType.name)
        parcel.writeString(newsTab)
        // Lists are written with a length prefix. The reader uses createStringArrayList()!!, which
        // holds because these lists are non-null by type.
        parcel.writeStringList(dislikeReasonList)
        parcel.writeLong(duration)
        parcel.writeLong(playCount)
        parcel.writeString(detailUrl)
        parcel.writeStringList(images)
        // A 0 flag alone stands for an unknown time; a 1 is followed by the milliseconds.
        if (publishTime == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(publishTime)
        }
        parcel.writeString(shareUrl)
        // Booleans are written as 1 or 0; the reader treats any non-zero int as true.
        parcel.writeInt(if (isVideo) 1 else 0)
        parcel.writeInt(if (isAd) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<NewsBean> {
        /**
         * Always yields a plain NewsBean; subclasses call this to consume the base fields before
         * reading their own.
         */
        override fun createFromParcel(parcel: Parcel): NewsBean {
            return NewsBean(parcel)
        }

        override fun newArray(size: Int): Array<NewsBean?> {
            return arrayOfNulls(size)
        }
    }
}
