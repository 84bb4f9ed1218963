package com.oblevel.sdk.news.utils

object UrlUtils {

    /**
     * Whether a web view may load a URL of this scheme: http and https only.
     */
    fun isSupportedProtocol(scheme: String): Boolean {
        return scheme.equals("http", true) || scheme.equals("https", true)
    }
}
