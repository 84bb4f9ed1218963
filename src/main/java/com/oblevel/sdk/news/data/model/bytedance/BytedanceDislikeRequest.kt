package com.oblevel.sdk.news.data.model.bytedance

import com.oblevel.sdk.news.data.BytedanceDataSource

/**
 * Body of the batch action report, here one dislike at a time.
 */
data class BytedanceDislikeRequest(
    val actions: List<Action>,
) {
    /**
     * @property filter_words ids of the chosen dislike reasons
     * @property ad_id and ad_extra only for ads
     */
    data class Action(
        val category: String?,
        val type: Int,
        val group_id: Long,
        val item_id: Long,
        val filter_words: List<String>?,
        val timestamp: Long,
        val ad_id: Long?,
        val ad_extra: Map<String, Boolean>?,
    )

    companion object {
        /**
         * Null when no access token can be had or the answer has no body.
         */
        suspend fun doDislikeReport(action: Action): BaseResponse? {
            val token = BytedanceRequest.getAccessToken() ?: return null
            return BytedanceDataSource.oneSecondBytedanceService
                .doDislikeReport(commonParams(token), BytedanceDislikeRequest(listOf(action)))
                .body()
        }
    }
}
