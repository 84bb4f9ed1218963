/*
 * The hot list answer, one HotItem per entry.
 */
package com.oblevel.sdk.news.data.model.oblevel

data class HotNewsResponse(
    val list: List<HotItem>,
)
