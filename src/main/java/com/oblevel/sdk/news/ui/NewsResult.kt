/*
 * Picks a news loader by the tab's source and returns that loader's result. Where a loader takes
 * them, the view model's current city and page index are passed along; any source without a branch
 * yields null.
 */
package com.oblevel.sdk.news.ui

import android.app.Activity
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean

internal suspend fun SubNewsViewModel.loadNewsResult(
    tabBean: TabBean,
    newsCount: Int,
    selfRenderCount: Int,
    activity: Activity
): Triple<List<BaseBean>, List<BaseBean>?, Boolean>? {
    return when(tabBean.newsSource){
        NewsBean.NewsSource.BAIDU ->{
            getBaiduNewsList(
                tabBean.channel,
                tabBean.channelType,
                tabBean.title,
                mCity,
                pageIndex,
                newsCount, selfRenderCount
            )
        }

        // This branch passes no page index or counts.
        NewsBean.NewsSource.BYTEDANCE -> {
            getBytedanceNewsList(
                tabBean.channel,
                tabBean.channelType,
                tabBean.title,
                mCity
            )
        }

        // Passes an empty string and the sum of both counts, so 10 news plus 2 self-render gives
        // 12.
        NewsBean.NewsSource.BAIDU_CPU -> {
            getBaiduCpuList(activity,
                tabBean.channel,
                tabBean.channelType,
                tabBean.title, "",
                pageIndex,
                selfRenderCount + newsCount
            )
        }
        NewsBean.NewsSource.HOT_NEWS -> getHotNews(tabBean)
        else -> null
    }
}
