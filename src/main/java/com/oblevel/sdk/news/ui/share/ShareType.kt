package com.oblevel.sdk.news.ui.share

/**
 * Where a share goes: a WeChat chat, the WeChat timeline, a QQ friend or QZone.
 */
enum class ShareType {
    WX,
    WX_CIRCLE,
    QQ,
    QZONE
}
