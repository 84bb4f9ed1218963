/*
 * Forwards an ad request straight to BytedanceAdDataSource.getAds and returns its list unchanged.
 * There is no result-code check and no null mapping.
 */
package com.oblevel.sdk.news.ui

import android.app.Activity
import com.oblevel.sdk.news.data.BytedanceAdDataSource
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.TabBean

internal suspend fun loadBytedanceAdList(
    activity: Activity,
    slotId: String?,
    count: Int,
    channelType: TabBean.ChannelType,
    newsTab: String?
): List<BaseBean> {
    return BytedanceAdDataSource.getAds(activity, slotId, count, channelType, newsTab)
}
