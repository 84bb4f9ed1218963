/*
 * Wraps the view model's custom-list loading as a suspend call that returns its possibly null
 * result.
 */
package com.oblevel.sdk.news.ui

import com.oblevel.sdk.news.data.bean.CustomBaseBean
import com.oblevel.sdk.news.data.bean.TabBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SubNewsViewModel.loadCustomResult(tabBean: TabBean, isInit: Boolean):
        List<CustomBaseBean>? {
    // Runs the load on Dispatchers.IO instead of the caller's thread.
    return withContext(Dispatchers.IO) {
        loadCustomList(tabBean, isInit)
    }
}
