package com.oblevel.sdk.news.data.model.oblevel

/**
 * @property schema the link the item opens
 * @property img cover image URL, "" for none
 * @property createTime milliseconds
 * @property hotTag "down" when falling, otherwise rising
 */
data class HotItem(
    val id: String,
    val title: String,
    val brief: String,
    val source: String,
    val schema: String,
    val img: String,
    val createTime: Long,
    val hotNumber: Long,
    val hotTag: String?,
)
