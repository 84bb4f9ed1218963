package com.oblevel.sdk.news.data.model.oblevel

import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils

/**
 * One news report. Fields that do not apply to the action are null. The signature covers source
 * ("" when none).
 *
 * @property news id of the item (click, read)
 * @property newsList ids of the shown items (show)
 * @property timeCost seconds on the detail page (read)
 */
data class OblevelNewsActionRequest(
    val sign: String,
    val appid: String,
    val device: Device,
    val action: Action,
    val adCount: Int?,
    val count: Int?,
    val news: String?,
    val newsList: List<String>?,
    val newsTab: String?,
    val result: ReportResult?,
    val source: String?,
    val timeCost: Long?,
) {
    companion object {
        fun generateRequest(
            action: Action,
            adCount: Int?,
            count: Int?,
            news: String?,
            newsList: List<String>?,
            newsTab: String?,
            result: ReportResult?,
            source: String?,
            timeCost: Long?
        ): OblevelNewsActionRequest {
            val appId = SdkAppInstance.appId
            val device = generateSimpleDevice(Utils.getTimestamp())
            return OblevelNewsActionRequest(
                sign = generateSignature(appId, device.toSignatureString(), source ?: ""),
                appid = appId,
                device = device,
                action = action,
                adCount = adCount,
                count = count,
                news = news,
                newsList = newsList,
                newsTab = newsTab,
                result = result,
                source = source,
                timeCost = timeCost,
            )
        }
    }
}
