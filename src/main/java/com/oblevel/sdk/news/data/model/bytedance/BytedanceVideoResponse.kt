package com.oblevel.sdk.news.data.model.bytedance

/**
 * ret 0 is success; data.url is the playable address.
 */
data class BytedanceVideoResponse(
    val ret: Int,
    val msg: String?,
    val data: Data?,
) {
    data class Data(
        val url: String?,
    )
}
