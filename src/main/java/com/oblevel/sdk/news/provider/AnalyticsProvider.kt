package com.oblevel.sdk.news.provider

/**
 * Receives the SDK's analytics events.
 */
interface AnalyticsProvider {
    fun onEventObject(eventId: String, params: Map<String, Any?>, flag: Boolean = false)
}
