/*
 * Extends NewsBean with the Toutiao ids needed for Toutiao's own action logs. Each user event goes
 * both to the SDK's reports, through the superclass, and to BytedanceDataSource on an IO coroutine
 * that nothing waits for. Parcelling appends the Toutiao fields after the NewsBean fields. CREATOR
 * reads them back in the same order: it first builds a plain NewsBean from the parcel, then copies
 * it into this class.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.oblevel.sdk.news.data.BytedanceDataSource
import com.oblevel.sdk.news.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A Toutiao stream item. Besides the SDK's own reports, show, click, stay and dislike are also
 * reported to Toutiao under category and groupId.
 *
 * @property filterWordIds ids of the dislike reasons, in the order of dislikeReasonList
 */
class BytedanceNewsBean(
    id: String,
    title: String,
    content: String?,
    source: String?,
    displayType: BaseBean.DisplayType,
    channelType: TabBean.ChannelType,
    newsTab: String,
    dislikeReasonList: List<String>,
    duration: Long,
    playCount: Long,
    detailUrl: String?,
    images: List<String>,
    publishTime: Long?,
    shareUrl: String?,
    isVideo: Boolean,
    isAd: Boolean,
    val category: String?,
    val groupId: Long,
    val itemId: Long,
    val adId: Long?,
    val filterWordIds: List<String>
) : NewsBean(
    id, title, content, source, NewsSource.BYTEDANCE, displayType, channelType, newsTab,
    dislikeReasonList, duration, playCount, detailUrl, images, publishTime, shareUrl, isVideo, isAd
) {

    /**
     * Runs only from CREATOR, after NewsBean.createFromParcel has consumed the base fields. The
     * five parcel reads must match the writes at the end of writeToParcel one for one, including
     * the 0/1 flag in front of adId.
     */
    private constructor(parcel: Parcel, base: NewsBean) : this(
        base.id,
        base.title,
        base.content,
        base.source,
        base.displayType,
        base.channelType,
        base.newsTab,
        base.dislikeReasonList,
        base.getDuration(),
        base.getPlayCount(),
        base.detailUrl,
        base.images,
        base.getTimestamp(),
        base.shareUrl,
        base.isVideo,
        base.isAd,
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.createStringArrayList()!!
    )

    override fun onClick() {
        super.onClick()
        GlobalScope.launch(Dispatchers.IO) {
            BytedanceDataSource.doClickReport(category, groupId)
        }
    }

    override fun onShow() {
        // Checked before super.onShow because the superclass sets showed to true; without this
        // check every rebind of the row would send another Toutiao show report.
        if (showed) return
        super.onShow()
        GlobalScope.launch(Dispatchers.IO) {
            BytedanceDataSource.doShowReport(category, groupId)
        }
    }

    override fun onStay(stayTime: Long) {
        super.onStay(stayTime)
        GlobalScope.launch(Dispatchers.IO) {
            BytedanceDataSource.doStayReport(category, groupId, stayTime)
        }
    }

    /**
     * Sends the ids of the chosen reasons; type 1 marks a dislike.
     */
    override fun onDislike(reasons: List<Int>) {
        // Maps reason indices to word ids and drops any index past the end, so with two ids,
        // reasons [0, 5] send only the first id.
        val words = reasons.mapNotNull { filterWordIds.getOrNull(it) }
        GlobalScope.launch(Dispatchers.IO) {
            BytedanceDataSource.doDislikeReport(
                category, 1, groupId, itemId, words, Utils.getTimestamp(), adId
            )
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(category)
        parcel.writeLong(groupId)
        parcel.writeLong(itemId)
        // A 0 flag alone means null; a 1 is followed by the id, which the private constructor
        // reads back after checking the flag.
        if (adId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(adId)
        }
        parcel.writeStringList(filterWordIds)
    }

    companion object CREATOR : Parcelable.Creator<BytedanceNewsBean> {
        // The NewsBean fields come first, then this class's own.
        override fun createFromParcel(parcel: Parcel): BytedanceNewsBean {
            return BytedanceNewsBean(parcel, NewsBean.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<BytedanceNewsBean?> {
            return arrayOfNulls(size)
        }
    }
}
