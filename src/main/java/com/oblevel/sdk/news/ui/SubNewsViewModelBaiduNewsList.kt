/*
 * Fetches one page of Baidu news through BaiduDataSource.getList, passing newsCount and adCount
 * separately. A SUCCESS result with a payload is flattened into the (list, extraList, flag)
 * triple, and anything else becomes null.
 */
package com.oblevel.sdk.news.ui

import com.oblevel.sdk.news.data.BaiduDataSource
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.NewsResult

internal suspend fun loadBaiduNewsList(
    channel: String,
    channelType: TabBean.ChannelType,
    newsTab: String,
    city: String?,
    pageIndex: Int,
    newsCount: Int,
    adCount: Int
): Triple<List<BaseBean>, List<BaseBean>?, Boolean>? {
    BaiduDataSource.getList(
        channel,
        channelType,
        newsTab,
        city,
        pageIndex,
        newsCount,
        adCount
    ).run {
        // Flattens (result, (list, extraList), flag) into (list, extraList, flag) on success
        return if (this.first == NewsResult.SUCCESS && this.second != null)
            // The second is already proven non-null here. An empty first list still counts as
            // success and is returned as is.
            Triple(this.second!!.first, this.second?.second, this.third)
        else
            null
    }
}
