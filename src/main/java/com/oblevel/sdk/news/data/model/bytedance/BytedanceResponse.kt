package com.oblevel.sdk.news.data.model.bytedance

import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.BytedanceNewsBean
import com.oblevel.sdk.news.data.bean.TabBean

/**
 * A page of the Toutiao stream; ret 0 is success.
 */
data class BytedanceResponse(
    val ret: Int,
    val msg: String?,
    val has_more: Boolean?,
    val data: List<Item>?,
) {

    /**
     * @property publish_time seconds
     * @property video_duration seconds
     * @property ad_id set only for ads
     */
    data class Item(
        val group_id: Long,
        val item_id: Long?,
        val title: String,
        val abstract: String?,
        val source: String?,
        val publish_time: Long?,
        val article_url: String?,
        val share_url: String?,
        val has_video: Boolean?,
        val video_duration: Long?,
        val video_watch_count: Long?,
        val cover_image_list: List<Image>?,
        val filter_words: List<FilterWord>?,
        val ad_id: Long?,
    ) {
        /**
         * In a news channel the layout follows the item as for the Baidu API: a video is BIG,
         * three or more images THREE, fewer SMALL, none NO.
         */
        fun toNewsBean(category: String?, channelType: TabBean.ChannelType, newsTab: String): BytedanceNewsBean {
            val images = cover_image_list?.map { it.url } ?: emptyList()
            val isVideo = has_video == true
            val displayType = when (channelType) {
                TabBean.ChannelType.NEWS -> when {
                    isVideo -> BaseBean.DisplayType.BIG
                    images.size >= 3 -> BaseBean.DisplayType.THREE
                    images.isNotEmpty() -> BaseBean.DisplayType.SMALL
                    else -> BaseBean.DisplayType.NO
                }
                TabBean.ChannelType.VIDEO -> BaseBean.DisplayType.VIDEO
                TabBean.ChannelType.SMALL_VIDEO -> BaseBean.DisplayType.SMALL_VIDEO
                else -> BaseBean.DisplayType.NO
            }
            return BytedanceNewsBean(
                "toutiao-$group_id",
                title,
                abstract,
                source,
                displayType,
                channelType,
                newsTab,
                filter_words?.map { it.name } ?: emptyList(),
                video_duration ?: 0L,
                video_watch_count ?: 0L,
                article_url,
                images,
                publish_time?.let { it * 1000 },
                share_url ?: article_url,
                isVideo,
                ad_id != null,
                category,
                group_id,
                item_id ?: group_id,
                ad_id,
                filter_words?.map { it.id } ?: emptyList()
            )
        }
    }

    data class Image(
        val url: String,
    )

    /**
     * A dislike reason offered for the item.
     */
    data class FilterWord(
        val id: String,
        val name: String,
    )
}
