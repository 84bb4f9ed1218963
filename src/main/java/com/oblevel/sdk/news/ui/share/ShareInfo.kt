package com.oblevel.sdk.news.ui.share

import android.graphics.Bitmap

/**
 * What one share sends. An image share leaves shareContentType at its default, IMAGE.
 */
class ShareInfo {
    var title: String? = null
    var description: String? = null
    var url: String? = null
    var imgUrl: String? = null
    var imgLocalUrl: String? = null
    var icon: Bitmap? = null
    var shareContentType: ShareContentType = ShareContentType.IMAGE
    var appName: String? = null
}
