/*
 * The image to share, given by a remote URL or a local one; either may be null.
 */
package com.oblevel.sdk.news.ui.share

data class ShareImageInfo(
    val imgUrl: String?,
    val imgLocalUrl: String?
)
