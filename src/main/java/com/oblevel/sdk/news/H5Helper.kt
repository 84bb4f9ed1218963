package com.oblevel.sdk.news

import com.oblevel.sdk.news.data.OblevelDataSource
import com.oblevel.sdk.news.utils.BYTEDANCE_ACCESS_TOKEN
import com.oblevel.sdk.news.utils.SdkAppInstance
import kotlinx.coroutines.runBlocking

/**
 * The access token of the Toutiao (Bytedance) news API, handed out by the SDK's backend.
 */
object H5Helper {

    /**
     * Blocking: requests the token (source "toutiao") and saves it under BYTEDANCE_ACCESS_TOKEN.
     * Gives the token, or null when none came.
     */
    fun getH5Info(): String? {
        val token = runBlocking { OblevelDataSource.getNewsToken("toutiao") }?.token
        if (token.isNullOrBlank()) {
            return null
        }
        SdkAppInstance.sharedPreferences.edit().putString(BYTEDANCE_ACCESS_TOKEN, token).apply()
        return token
    }
}
