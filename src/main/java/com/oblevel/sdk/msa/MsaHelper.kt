/*
 * Starts the MdidSdkHelper lookup with itself as the listener; getOaid returns only the InitSdk
 * result code, while the OAID reaches the updater lambda through OnSupport.
 */
package com.oblevel.sdk.msa

import android.annotation.SuppressLint
import android.content.Context

import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier

class MsaHelper(val updater: (String?) -> Unit) : IIdentifierListener {
    @SuppressLint("WrongConstant")
    private fun initSdk(context: Context): Int {
        return MdidSdkHelper.InitSdk(context, true, this)
    }

    @SuppressLint("WrongConstant")
    fun getOaid(context: Context): Int {
        return initSdk(context)
    }

    override fun OnSupport(isSupport: Boolean, supplier: IdSupplier?) {
        // A missing supplier is still reported, as null, so the updater hears back once for each
        // OnSupport call.
        if (supplier == null) {
            updater.invoke(null)
            return
        }
        updater.invoke(supplier.oaid)
    }
}
