/*
 * Pairs a city name, which may be null, with the LocationStatus posted to
 * appViewModel.locationInfo.
 */
package com.oblevel.sdk.news.ui.city

import com.oblevel.sdk.news.provider.LocationStatus

data class LocationBean(
    val city: String?,
    val locationStatus: LocationStatus
)
