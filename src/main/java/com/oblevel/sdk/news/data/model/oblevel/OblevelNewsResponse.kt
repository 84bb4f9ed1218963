package com.oblevel.sdk.news.data.model.oblevel

import com.oblevel.sdk.news.data.model.baidu.BaiduResponse

/**
 * code 0 is success; newsData is the Baidu list passed through by the backend.
 */
data class OblevelNewsResponse(
    val code: Int,
    val msg: String?,
    val newsData: BaiduResponse?,
)
