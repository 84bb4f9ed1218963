package com.oblevel.sdk.news.data.model.bytedance

/**
 * Answer of the Toutiao calls; ret 0 is success.
 */
data class BaseResponse(
    val ret: Int,
    val msg: String?,
)
