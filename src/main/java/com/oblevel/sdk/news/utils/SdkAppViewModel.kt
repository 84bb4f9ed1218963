package com.oblevel.sdk.news.utils

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.oblevel.sdk.news.ui.city.LocationBean

/**
 * Shared state of the SDK; values are posted from any thread.
 *
 * locationInfo is read both as a property and through getLocationInfo().
 */
class SdkAppViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField
    val locationInfo = MutableLiveData<LocationBean>()

    fun getLocationInfo(): MutableLiveData<LocationBean> = locationInfo

    val oaid = MutableLiveData<String?>()

    val deviceInfo = MutableLiveData<DeviceInfoUtils.DeviceInfo>()

    /**
     * Content SDK init: 0 failed, 1 done, 2 running; null before the first init.
     */
    val bytedanceDspInitStatus = MutableLiveData<Int>()

    val sdkConfigLiveData = MutableLiveData<SdkConfig?>(SdkConfig())
}
