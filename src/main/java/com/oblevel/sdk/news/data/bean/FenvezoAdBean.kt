package com.oblevel.sdk.news.data.bean

import com.fenvezo.polyunion.view.NativeAdsResponse

/**
 * A self-rendered ad row. A null slot id, channel type or tab falls back to "", NEWS and "".
 *
 * @property label the text shown in the row's label slot
 */
class FenvezoAdBean(
    id: String,
    slotId: String?,
    displayType: BaseBean.DisplayType,
    channelType: TabBean.ChannelType?,
    newsTab: String?,
    val title: String?,
    val source: String?,
    val label: String?,
    images: List<String>?,
    private val publishTime: Long,
    nativeAdsResponse: NativeAdsResponse,
    index: Int
) : FenvezoAdBaseBean(
    id,
    slotId ?: "",
    displayType,
    channelType ?: TabBean.ChannelType.NEWS,
    newsTab ?: "",
    nativeAdsResponse = nativeAdsResponse,
    index = index
) {

    val images: List<String> = images ?: emptyList()

    val isAd: Boolean = true

    fun getTimestamp(): Long? = publishTime
}
