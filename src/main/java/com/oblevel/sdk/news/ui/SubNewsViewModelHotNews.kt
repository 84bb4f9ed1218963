/*
 * Fetches hot news for a tab through OblevelDataSource.getHotNews and flattens a SUCCESS result
 * with a payload into the (list, extraList, flag) triple. Otherwise it returns null.
 */
package com.oblevel.sdk.news.ui

import com.oblevel.sdk.news.data.OblevelDataSource
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.NewsResult

internal suspend fun loadHotNews(tabBean: TabBean): Triple<List<BaseBean>, List<BaseBean>?, Boolean>? {
    OblevelDataSource.getHotNews(tabBean).run {
        // Flattens (result, (list, extraList), flag) into (list, extraList, flag) on success
        return if (this.first == NewsResult.SUCCESS && this.second != null)
            // Unlike the Baidu loaders, a null main list becomes an empty list here, so a
            // successful response with no items still yields a non-null triple.
            Triple(this.second!!.first ?: emptyList(), this.second?.second, this.third)
        else
            null
    }
}
