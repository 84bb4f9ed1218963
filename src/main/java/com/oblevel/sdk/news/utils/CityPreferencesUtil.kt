/*
 * Tracks the current city from a chosen city and a located city, both kept through Preference
 * delegates, and posts it with a location status to SdkAppInstance.appViewModel.locationInfo.
 * requestLocation either reuses a known city or asks SdkAppInstance.locationProvider, trims a
 * trailing unit from cityUnit, stores the result and posts the outcome; with no provider it posts
 * FAILED.
 */
package com.oblevel.sdk.news.utils

import com.oblevel.sdk.news.provider.LocationStatus
import com.oblevel.sdk.news.provider.ResultCallback
import com.oblevel.sdk.news.provider.cityUnit
import com.oblevel.sdk.news.ui.city.LocationBean
import com.oblevel.sdk.utils.LogUtil

object CityPreferencesUtil {

    const val select_city = "select_city"

    //定位城市
    const val location_city = "location_city"

    /**
     * The getter never reads the backing field: it reads both keys on each access, preferring the
     * chosen city, and gives an empty string when neither is set.
     */
    var currentCity: String = ""
        get() {
            //已选城市
            val selectCity: String by Preference(select_city, "")
            var city = ""
            if (selectCity.isBlank()) {

                val locationCity: String by Preference(location_city, "")
                if (locationCity.isNotBlank())
                    city = locationCity

            } else {
                city = selectCity
            }

            return city

        }


    /**
     * @param status 定位状态
     * @param city 当前城市
     */
    fun setCity(status: LocationStatus, city: String? = null) {

        // With city null, currentCity is sent instead.
        SdkAppInstance.appViewModel.locationInfo.postValue(
            LocationBean(city ?: currentCity, status)
        )

    }

    /**
     * 初始化定位城市信息
     */
    fun initCity() {
        //已选城市
        var selectCity: String by Preference(select_city, "")
        // Only a chosen city is published at start; a located city alone waits for
        // requestLocation.
        if (selectCity.isNotBlank())
            setCity(LocationStatus.SUCCESS, currentCity)
    }

    /**
     * @param isActivity 是否广告触发
     */
    fun requestLocation(isActivity: Boolean = false) {

        // Ad-triggered requests always locate again; others reuse a known city and post SUCCESS
        // without calling the provider.
        if (!isActivity && currentCity.isNotBlank()) {
            setCity(LocationStatus.SUCCESS)
            return
        }

        SdkAppInstance.locationProvider?.let {

            setCity(LocationStatus.POSITIONING)

            it.getLocationInfo(
                object : ResultCallback {
                    override fun onResult(currentCity: String?) {

                        if (currentCity.isNullOrBlank()) {
                            setCity(LocationStatus.FAILED)
                            return
                        }

                        // cut off the first city unit the name ends with
                        var city: String = currentCity
                        // Only the first cityUnit entry the name ends with is cut, and only once.
                        for (unit in cityUnit) {
                            if (currentCity.endsWith(unit)) {
                                city = currentCity.substring(0, currentCity.length - unit.length)
                                LogUtil.e("currentCity:" + city)
                                break
                            }
                        }

                        var locationCity: String by Preference(location_city, "")
                        locationCity = city

                        var selectCity: String by Preference(select_city, "")
                        // The located city becomes the chosen one only on a normal request with no
                        // prior choice; ad-triggered results never change the choice.
                        if (!isActivity && selectCity.isBlank()) {
                            selectCity = city
                        }

                        LogUtil.e("requestLocation" + city)


                        setCity(
                            if (isActivity) LocationStatus.ACTIVITY_SUCCESS else LocationStatus.SUCCESS,
                            city
                        )

                    }
                }
            )

        } ?: run {
            setCity(LocationStatus.FAILED)
        }


    }

}
