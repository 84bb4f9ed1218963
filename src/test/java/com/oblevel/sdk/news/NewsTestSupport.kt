package com.oblevel.sdk.news

import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.robolectric.shadows.ShadowLooper

/** Waits up to 10 s, moving the main looper along, until value gives something. */
internal fun <T> await(value: () -> T?): T {
    repeat(400) {
        value()?.let { return it }
        Thread.sleep(25)
        ShadowLooper.idleMainLooper()
    }
    return value() ?: throw AssertionError("timed out")
}

/** Runs a suspending call off the main thread, whose looper the stand-ins answer on. */
@OptIn(DelicateCoroutinesApi::class)
internal fun <T> call(block: suspend () -> T): T {
    var result: Result<T>? = null
    GlobalScope.launch(Dispatchers.IO) { result = runCatching { block() } }
    return await { result }.getOrThrow()
}

/** Fetches the module's config afresh. */
internal fun loadConfig(): SdkConfig {
    SdkAppInstance.appViewModel.sdkConfigLiveData.value = null
    SdkConfig.initSdkConfig()
    return await { SdkAppInstance.appViewModel.sdkConfigLiveData.value?.takeIf { it.getConfigStatus == SdkConfig.GetConfigStatus.SUCCESS } }
}
