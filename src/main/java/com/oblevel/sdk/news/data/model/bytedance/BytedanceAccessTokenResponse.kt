package com.oblevel.sdk.news.data.model.bytedance

/**
 * ret 0 is success; expires_in is in seconds.
 */
data class BytedanceAccessTokenResponse(
    val ret: Int,
    val msg: String?,
    val data: Data?,
) {
    data class Data(
        val access_token: String,
        val expires_in: Long?,
    )
}
