package com.oblevel.sdk.msa

import android.content.Context

import com.oblevel.sdk.news.provider.OaidProvider
import com.oblevel.sdk.news.provider.ResultCallback

class MsaOaidProvider(val context: Context) : OaidProvider {
    @Volatile
    var oaid: String? = null

    /**
     * A non-blank cached OAID is returned without calling the SDK again.
     */
    override fun getOaid(callback: ResultCallback) {
        oaid?.let { if (it.isNotBlank()) {
            callback.onResult(oaid)
            return
        } }
        // Lets the listener and the code checks below report at most once between them.
        var resumed = false
        val code = MsaHelper {
            // Null or blank results are cached too, but the check above does not reuse them.
            oaid = it
            if (!resumed) {
                resumed = true
                callback.onResult(it)
            }
        }.getOaid(context)
        // Report no OAID for these InitSdk result codes
        if ((code == 1008612 || code == 1008615) && !resumed) {
            resumed = true
            callback.onResult(null)
        }
        // A delayed result is cached when it comes, for the next call.
        if (code == 1008614 && !resumed) {
            resumed = true
            callback.onResult(null)
        }
    }
}
