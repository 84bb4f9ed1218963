package com.oblevel.sdk.news.provider

/**
 * Supplies the current city name through the callback, or null when locating failed.
 */
interface LocationProvider {
    fun getLocationInfo(callback: ResultCallback)
}
