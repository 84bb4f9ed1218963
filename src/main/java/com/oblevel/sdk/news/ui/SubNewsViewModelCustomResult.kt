package com.oblevel.sdk.news.ui

import com.oblevel.sdk.news.data.bean.CustomBaseBean
import com.oblevel.sdk.news.data.bean.TabBean

/**
 * Returns null when no customProvider is set; isInit is passed through unchanged.
 */
internal suspend fun SubNewsViewModel.loadCustomList(tabBean: TabBean, isInit: Boolean): List<CustomBaseBean>? {
   return customProvider?.getCustomList(tabBean, isInit)
}
