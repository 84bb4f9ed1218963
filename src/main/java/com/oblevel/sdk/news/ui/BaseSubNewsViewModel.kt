/*
 * Keeps a news tab's bean, type and channel config in a ViewModel; mType must be assigned before
 * it is read.
 */
package com.oblevel.sdk.news.ui

import androidx.lifecycle.ViewModel
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.SdkConfig

open class BaseSubNewsViewModel(): ViewModel() {
    var mTabBean: TabBean? = null

    lateinit var mType: String

    var mTabChannelConfig: SdkConfig.TabChannelConfig? = null
}
