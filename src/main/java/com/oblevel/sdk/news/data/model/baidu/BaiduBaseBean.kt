package com.oblevel.sdk.news.data.model.baidu

import android.os.Parcelable
import com.oblevel.sdk.news.data.bean.BaiduNewsBean
import com.oblevel.sdk.news.data.bean.TabBean

/**
 * An entry of a Baidu list response (item, item data or ad). Null from toNewsBean drops the
 * entry.
 */
abstract class BaiduBaseBean : Parcelable {
    abstract fun toNewsBean(channelType: TabBean.ChannelType, newsTab: String, appsid: String): BaiduNewsBean?
}
