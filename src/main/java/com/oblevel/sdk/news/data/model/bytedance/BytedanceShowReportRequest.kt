package com.oblevel.sdk.news.data.model.bytedance

import com.oblevel.sdk.news.data.BytedanceDataSource

/**
 * Body of the show report: the items shown in one category.
 *
 * @property params one entry per shown item; time is when it was shown
 */
data class BytedanceShowReportRequest(
    val category: String?,
    val params: List<Param>,
) {
    data class Param(
        val group_id: Long,
        val time: Long,
    )

    companion object {
        fun generateRequest(category: String?, params: List<Param>): BytedanceShowReportRequest {
            return BytedanceShowReportRequest(category, params)
        }
    }
}

/**
 * Null when no access token can be had or the answer has no body.
 */
suspend fun BytedanceShowReportRequest.doShowReport(): BaseResponse? {
    val token = BytedanceRequest.getAccessToken() ?: return null
    return BytedanceDataSource.oneSecondBytedanceService.doShowReport(commonParams(token), this).body()
}
