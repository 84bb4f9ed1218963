/*
 * App ids for the QQ and WeChat share SDKs, kept in SdkAppInstance.shareConfig.
 */
package com.oblevel.sdk.news.ui.share

data class ShareConfig(
    val qqAppId: String,
    val wxAppId: String
)
