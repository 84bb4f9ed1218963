/*
 * Builds the body of a token request: the app id, a device record made from the current timestamp,
 * the given source, and a sign value computed from the app id, the device signature string and the
 * source.
 */
package com.oblevel.sdk.news.data.model.oblevel

import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils

data class OblevelTokenRequest(
    val sign: String,
    val appid: String,
    val device: Device,
    val source: String,
) {
    companion object {
        fun generateRequest(source: String): OblevelTokenRequest {
            val appId = SdkAppInstance.appId
            val startTime = Utils.getTimestamp()
            val device = generateSimpleDevice(startTime)
            val sign = generateSignature(appId, device.toSignatureString(), source)
            return OblevelTokenRequest(
                sign = sign,
                appid = appId,
                device = device,
                source = source,
            )
        }
    }
}
