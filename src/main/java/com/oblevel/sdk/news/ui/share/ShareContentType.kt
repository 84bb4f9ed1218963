/*
 * The kind of content a ShareInfo carries; IMAGE is its default.
 */
package com.oblevel.sdk.news.ui.share

enum class ShareContentType {
    WEBSITE,
    IMAGE
}
