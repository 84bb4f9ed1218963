/*
 * A web page to share; description is required, and title, url and image may be missing.
 */
package com.oblevel.sdk.news.ui.share

data class ShareWebsiteInfo(
    val title: String?,
    val description: String,
    val url: String?,
    val imgUrl: String?
)
