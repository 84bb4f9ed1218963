package com.oblevel.sdk.news.data.model.oblevel

import android.os.Build
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.UUIDUtils
import java.security.MessageDigest

/**
 * The device part of a backend request.
 *
 * @property timestamp the request time, also covered by the signature
 */
data class Device(
    val timestamp: Long,
    val uuid: String,
    val oaid: String?,
    val os: String,
    val osVersion: String,
    val brand: String,
    val model: String,
    val appVersion: String,
) {
    /**
     * The device fields the signature covers: timestamp, uuid and oaid ("" when unknown).
     */
    fun toSignatureString(): String {
        return "$timestamp$uuid${oaid ?: ""}"
    }
}

fun generateSimpleDevice(timestamp: Long): Device {
    return Device(
        timestamp = timestamp,
        uuid = UUIDUtils.uuid,
        oaid = SdkAppInstance.oaid,
        os = "android",
        osVersion = Build.VERSION.RELEASE ?: "",
        brand = Build.BRAND ?: "",
        model = Build.MODEL ?: "",
        appVersion = DeviceInfoUtils.getVersionName(SdkAppInstance.applicationContext),
    )
}

/**
 * Lower-case hex MD5 of appId + deviceSig + source + the SDK's apiKey.
 */
fun generateSignature(appId: String, deviceSig: String, source: String): String {
    val bytes = MessageDigest.getInstance("MD5")
        .digest((appId + deviceSig + source + SdkAppInstance.apiKey).toByteArray(Charsets.UTF_8))
    return bytes.joinToString("") { "%02x".format(it) }
}
