package com.oblevel.sdk.news.data.model.oblevel

/**
 * code 0 is success.
 */
data class OblevelResponse(
    val code: Int,
    val msg: String?,
)
