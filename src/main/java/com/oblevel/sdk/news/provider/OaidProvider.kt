package com.oblevel.sdk.news.provider

/**
 * Supplies the device's OAID, through the callback (null when there is none).
 */
interface OaidProvider {
    fun getOaid(callback: ResultCallback)
}
