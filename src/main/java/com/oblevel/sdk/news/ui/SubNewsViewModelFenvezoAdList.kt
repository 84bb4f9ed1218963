/*
 * Takes the same parameters as loadBytedanceAdList but calls FenvezoDataSource.getAds, and returns
 * its list with no result-code check or null mapping.
 */
package com.oblevel.sdk.news.ui

import android.app.Activity
import com.oblevel.sdk.news.data.FenvezoDataSource
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.TabBean

/**
 * Returns whatever FenvezoDataSource.getAds yields for this slot, passed through unchanged.
 */
internal suspend fun loadFenvezoAdList(
    activity: Activity,
    slotId: String?,
    count: Int,
    channelType: TabBean.ChannelType,
    newsTab: String?
): List<BaseBean> {
    return FenvezoDataSource.getAds(activity, slotId, count, channelType, newsTab)
}
