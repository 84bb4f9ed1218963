package com.oblevel.sdk.news.data.bean

import com.fenvezo.polyunion.view.NativeAdsResponse

/**
 * An express ad row: the ad renders its own view. A null slot id, channel type or tab falls back
 * to "", NEWS and "".
 */
class FenvezoAdExpressBean(
    id: String,
    slotId: String?,
    displayType: BaseBean.DisplayType,
    channelType: TabBean.ChannelType?,
    newsTab: String?,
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
)
