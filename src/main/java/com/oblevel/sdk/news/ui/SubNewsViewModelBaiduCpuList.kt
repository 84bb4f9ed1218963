/*
 * Fetches one page of Baidu CPU items through BaiduCpuDataSource.getList and turns a SUCCESS
 * result with a payload into the (list, extraList, flag) triple. Any other result comes back as
 * null.
 */
package com.oblevel.sdk.news.ui

import android.app.Activity
import com.oblevel.sdk.news.data.BaiduCpuDataSource
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.NewsResult

internal suspend fun loadBaiduCpuList(
    activity: Activity, channel: String, channelType: TabBean.ChannelType,
    newsTab: String,
    city: String?,
    pageIndex: Int, count: Int
): Triple<List<BaseBean>, List<BaseBean>?, Boolean>? {
    BaiduCpuDataSource.getList(
        activity, channel, channelType, newsTab, city, pageIndex, count
    ).run {
        // Flattens (result, (list, extraList), flag) into (list, extraList, flag) on success
        return if (this.first == NewsResult.SUCCESS && this.second != null)
            // The !! cannot throw because the condition already checked that second is non-null. A
            // SUCCESS with a null payload falls through to null.
            Triple(this.second!!.first, this.second?.second, this.third)
        else
            null
    }
}
