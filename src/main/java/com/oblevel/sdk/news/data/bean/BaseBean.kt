package com.oblevel.sdk.news.data.bean

/**
 * One row of a news list. displayType picks the row layout; showed marks that the show report
 * was already sent for this bean.
 */
open class BaseBean(
    open val id: String,
    open val displayType: DisplayType,
    open val channelType: TabBean.ChannelType,
    open val newsTab: String,
    open val dislikeReasonList: List<String>
) {

    var showed: Boolean = false

    /**
     * value is packed into the adapter view type (DisplaySpec), so it must stay below 2^30.
     */
    enum class DisplayType(val value: Int) {
        CUSTOM(0),
        SMALL(1),
        BIG(2),
        THREE(3),
        VIDEO(4),
        SMALL_VIDEO(5),
        NO(6),
        EXPRESS_NATIVE_AD(7),
        SELF_RENDER_VIDEO_AD(8),
        VIDEO_SELF_RENDER_VIDEO_AD(9),
        HOT_ITEM(10),
        CHOOSE_CITY(11),
        HOT_BANNER(12)
    }
}
