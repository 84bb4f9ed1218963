package com.oblevel.sdk.news.utils

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.oblevel.sdk.news.ui.city.LocationBean

/**
 * Shared state of the SDK; values are posted from any thread.
 */
class SdkAppViewModel(application: Application) : AndroidViewModel(application) {

    val locationInfo = MutableLiveData<LocationBean>()

    val oaid = MutableLiveData<String?>()

    val deviceInfo = MutableLiveData<DeviceInfoUtils.DeviceInfo>()

    /**
     * Content SDK init: 0 failed, 1 done, 2 running; null before the first init.
     */
    val bytedanceDspInitStatus = MutableLiveData<Int>()

    val sdkConfigLiveData = MutableLiveData<SdkConfig?>(SdkConfig())
}
