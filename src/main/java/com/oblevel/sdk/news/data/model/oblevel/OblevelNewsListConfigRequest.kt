package com.oblevel.sdk.news.data.model.oblevel

import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils

/**
 * The plain app-and-device request, used for the tab config and for the hot list. The signature
 * covers the channel ("" when none).
 */
data class OblevelNewsListConfigRequest(
    val sign: String,
    val appid: String,
    val channel: String?,
    val device: Device,
) {
    companion object {
        fun generateRequest(): OblevelNewsListConfigRequest {
            val appId = SdkAppInstance.appId
            val channel = SdkAppInstance.channel
            val device = generateSimpleDevice(Utils.getTimestamp())
            return OblevelNewsListConfigRequest(
                sign = generateSignature(appId, device.toSignatureString(), channel ?: ""),
                appid = appId,
                channel = channel,
                device = device,
            )
        }
    }
}
