package com.oblevel.sdk.news.data.bean

/**
 * A content row: what the list shows and the reports it sends.
 */
abstract class NewsBaseBean(
    override val id: String,
    override val displayType: BaseBean.DisplayType,
    override val channelType: TabBean.ChannelType,
    override val newsTab: String,
    override val dislikeReasonList: List<String>
) : BaseBean(id, displayType, channelType, newsTab, dislikeReasonList) {

    abstract val title: String
    abstract val images: List<String>
    abstract val source: String?
    abstract val isAd: Boolean
    abstract val isVideo: Boolean

    var clicked: Boolean = false

    /** Publish time in milliseconds, or null when unknown. */
    abstract fun getTimestamp(): Long?

    /** Video length in seconds. */
    abstract fun getDuration(): Long

    abstract fun getPlayCount(): Long

    abstract fun onClick()

    abstract fun onShow()

    /**
     * @param reasons indices into dislikeReasonList
     */
    open fun onDislike(reasons: List<Int>) {}
}
