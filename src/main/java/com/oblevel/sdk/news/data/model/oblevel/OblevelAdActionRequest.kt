package com.oblevel.sdk.news.data.model.oblevel

import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils

/**
 * One ad report. The signature covers the ad's source ("" when none).
 */
data class OblevelAdActionRequest(
    val sign: String,
    val appid: String,
    val device: Device,
    val action: Action,
    val adver: Adver,
    val newsTab: String?,
    val result: ReportResult?,
) {

    /**
     * FLOW: an ad inside a content SDK's feed; NATIVE_AD: an ad placed in the news list.
     */
    enum class Type {
        FLOW,
        NATIVE_AD
    }

    /**
     * @property count ads returned by a request
     * @property index position of the ad in its load
     * @property source the ad platform (AdBean.AdSource.value)
     * @property subSource the network that filled the ad
     * @property adId the ad's own id
     */
    data class Adver(
        val count: Int?,
        val index: Int?,
        val slotId: String?,
        val source: String?,
        val subSource: String?,
        val adId: String?,
        val type: Type,
    ) {
        // Express ad beans: adver is the index in the load, requestId the bean id.
        constructor(adver: Int, slotId: String, source: String, requestId: String, type: Type) :
                this(null, adver, slotId, source, null, requestId, type)

        // Polyunion beans: adPlatform is the platform, adSource the filling network.
        constructor(slotId: String, slotPosition: Int, adPlatform: String, adSource: String, adPlatformAdverId: String, adverType: Type) :
                this(null, slotPosition, slotId, adPlatform, adSource, adPlatformAdverId, adverType)

        // Content SDK feed ads: adId is the ad code id (the slot), adParamsId the shown ad.
        constructor(amount: Int? = null, adId: String, adSource: String, type: Type, adParamsId: String? = null) :
                this(amount, null, adId, adSource, null, adParamsId, type)
    }

    companion object {
        fun generateRequest(
            action: Action,
            adver: Adver,
            newsTab: String?,
            result: ReportResult?
        ): OblevelAdActionRequest {
            val appId = SdkAppInstance.appId
            val device = generateSimpleDevice(Utils.getTimestamp())
            return OblevelAdActionRequest(
                sign = generateSignature(appId, device.toSignatureString(), adver.source ?: ""),
                appid = appId,
                device = device,
                action = action,
                adver = adver,
                newsTab = newsTab,
                result = result,
            )
        }
    }
}
