package com.oblevel.sdk.news.data.model.oblevel

import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils

/**
 * Asks the backend for a Baidu list page. The signature covers the source "baidu".
 *
 * @property net the channel (category) id of the tab
 * @property contentType BaiduRequest.ContentType.value
 * @property index page number
 */
data class OblevelBaiduRequest(
    val sign: String,
    val appid: String,
    val device: Device,
    val net: String?,
    val contentType: String,
    val city: String?,
    val index: Int,
    val itemCount: Int,
    val adCount: Int,
    val oaid: String?,
) {
    companion object {
        fun generateRequest(
            net: String?,
            contentType: String,
            city: String?,
            index: Int,
            itemCount: Int,
            adCount: Int,
            oaid: String?
        ): OblevelBaiduRequest {
            val appId = SdkAppInstance.appId
            val device = generateSimpleDevice(Utils.getTimestamp())
            return OblevelBaiduRequest(
                sign = generateSignature(appId, device.toSignatureString(), "baidu"),
                appid = appId,
                device = device,
                net = net,
                contentType = contentType,
                city = city,
                index = index,
                itemCount = itemCount,
                adCount = adCount,
                oaid = oaid,
            )
        }
    }
}
