package com.oblevel.sdk.news.provider

import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean

/**
 * Opens a clicked news item in place of the SDK's own web page.
 *
 * @param type the page type of the list ("news", "video", "lvideo")
 */
interface ClickActionProvider {
    fun onItemClick(newsBean: NewsBean, type: String, tabBean: TabBean?)
}
