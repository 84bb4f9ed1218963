package com.oblevel.sdk.news.data.model.baidu

import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.UUIDUtils
import com.oblevel.sdk.news.utils.Utils

/**
 * Body of the Baidu content list request.
 *
 * @property network the channel (category) id of the tab
 * @property contentType ContentType.value
 * @property pageIndex page number, counted by the caller
 */
data class BaiduRequest(
    val appsid: String,
    val token: String,
    val timestamp: Long,
    val network: String?,
    val contentType: String,
    val city: String?,
    val pageIndex: Int,
    val pageSize: Int,
    val adCount: Int,
    val oaid: String?,
    val uuid: String,
) {

    /**
     * value matches the item types of the response.
     */
    enum class ContentType(val value: String) {
        NEWS("news"),
        VIDEO("video"),
        SMALL_VIDEO("smallvideo")
    }

    companion object {
        fun generateRequest(
            token: String,
            appSid: String,
            network: String?,
            contentType: ContentType,
            city: String?,
            index: Int,
            itemCount: Int,
            adCount: Int
        ): BaiduRequest {
            return BaiduRequest(
                appsid = appSid,
                token = token,
                timestamp = Utils.getTimestamp(),
                network = network,
                contentType = contentType.value,
                city = city,
                pageIndex = index,
                pageSize = itemCount,
                adCount = adCount,
                oaid = SdkAppInstance.oaid,
                uuid = UUIDUtils.uuid,
            )
        }
    }
}
