/*
 * Fetches Bytedance news through BytedanceDataSource.getList, which takes no paging arguments. The
 * result is reduced to a triple, or null on failure.
 */
package com.oblevel.sdk.news.ui

import com.oblevel.sdk.news.data.BytedanceDataSource
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.NewsResult

internal suspend fun loadBytedanceNewsList(
    channel: String,
    channelType: TabBean.ChannelType,
    newsTab: String,
    city: String?
): Triple<List<BaseBean>, List<BaseBean>?, Boolean>? {
    BytedanceDataSource.getList(channel, channelType, newsTab, city).run {
        // Unlike the Baidu loaders, an empty list also counts as failure, so callers get null
        // rather than an empty page.
        return if (this.second.isNullOrEmpty() || this.first != NewsResult.SUCCESS) {
            null
        } else {
            // This source gives a single list, so the extra-list slot is always null.
            Triple(this.second!!, null, this.third)
        }
    }
}
