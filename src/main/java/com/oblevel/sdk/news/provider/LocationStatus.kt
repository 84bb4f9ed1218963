package com.oblevel.sdk.news.provider

/**
 * ACTIVITY_SUCCESS is a location requested with isActivity, which leaves the chosen city alone.
 */
enum class LocationStatus {
    INIT,
    POSITIONING,
    SUCCESS,
    FAILED,
    ACTIVITY_SUCCESS
}
