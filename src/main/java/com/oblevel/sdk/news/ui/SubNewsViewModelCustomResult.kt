package com.oblevel.sdk.news.ui

import com.oblevel.sdk.news.data.bean.CustomBaseBean
import com.oblevel.sdk.news.data.bean.TabBean

/**
 * Returns null when no customProvider is set; isInti is passed through unchanged.
 */
private suspend fun SubNewsViewModel.getCustomResult(tabBean: TabBean, isInti: Boolean): List<CustomBaseBean>? {
   return customProvider?.getCustomList(tabBean, isInti)
}
