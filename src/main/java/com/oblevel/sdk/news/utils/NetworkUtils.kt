package com.oblevel.sdk.news.utils

import android.util.Log
import kotlinx.coroutines.CancellationException
import com.oblevel.sdk.news.data.Result

/**
 * Any other Throwable than cancellation is logged and becomes Result.Error(errorMessage).
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> Result<T>, errorMessage: String): Result<T> {
    return try {
        call()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Log.e("okhttp", e.toString())
        Result.Error(errorMessage)
    }
}
