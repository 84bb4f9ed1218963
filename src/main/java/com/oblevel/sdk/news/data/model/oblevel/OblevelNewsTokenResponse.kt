package com.oblevel.sdk.news.data.model.oblevel

/**
 * code 0 is success. appid is the source's app id that goes with the token.
 */
data class OblevelNewsTokenResponse(
    val code: Int,
    val msg: String?,
    val token: String?,
    val appid: String?,
)
