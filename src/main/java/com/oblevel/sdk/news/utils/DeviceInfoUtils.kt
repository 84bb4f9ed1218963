/*
 * Reads device, screen, package and network facts from the Android framework and resolves the OAID
 * through SdkAppInstance. getDeviceInfo builds a DeviceInfo snapshot from Build fields, display
 * metrics and the host package's info. getOaid returns the cached value when there is one, and
 * otherwise asks the provider and writes the answer back to SdkAppInstance and appViewModel.
 */
package com.oblevel.sdk.news.utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.oblevel.sdk.news.oaid

object DeviceInfoUtils {

    /**
     * What the SDK knows about the device and the host app.
     */
    data class DeviceInfo(
        val manufacturer: String,
        val brand: String,
        val model: String,
        val osVersion: String,
        val screenWidth: Int,
        val screenHeight: Int,
        val packageName: String,
        val versionName: String,
        val versionCode: Int,
    )

    fun getDeviceInfo(context: Context): DeviceInfo {
        /**
         * These are pixel sizes from the current resources, so width and height follow the current
         * orientation.
         */
        val metrics = context.resources.displayMetrics
        return DeviceInfo(
            manufacturer = getManufacturer(),
            brand = getBrand(),
            model = Build.MODEL,
            osVersion = Build.VERSION.RELEASE,
            screenWidth = metrics.widthPixels,
            screenHeight = metrics.heightPixels,
            packageName = context.packageName,
            versionName = getVersionName(context),
            versionCode = getVersionCodeInt(context),
        )
    }

    fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun getVersionCodeInt(context: Context): Int {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // The long code holds versionCodeMajor in its upper 32 bits; toInt keeps the lower 32,
        // which are the plain versionCode.
        return PackageInfoCompat.getLongVersionCode(packageInfo).toInt()
    }

    fun getScreenWidthInDp(context: Context): Int {
        val metrics = context.resources.displayMetrics
        // The result is truncated: 1080 px at density 2.75 gives 392.7, returned as 392.
        return (metrics.widthPixels / metrics.density).toInt()
    }

    /**
     * Recomputed on each read; it throws while applicationContext is not yet set.
     */
    val screenWidthInDp: Int
        get() = getScreenWidthInDp(SdkAppInstance.applicationContext)

    fun getManufacturer(): String = Build.MANUFACTURER

    fun getBrand(): String = Build.BRAND

    /**
     * True on a metered network, such as mobile data.
     */
    fun isConnectionExpensive(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.isActiveNetworkMetered
    }

    /**
     * The known OAID, or else asks the OAID provider (blocking, up to 5 s), keeps its answer in
     * SdkAppInstance.oaid and posts it to appViewModel.oaid. Call it off the main thread.
     */
    fun getOaid(): String? {
        val known = SdkAppInstance.oaid
        // A blank cached value counts as unknown and leads to a fresh provider query.
        if (!known.isNullOrBlank()) {
            return known
        }
        val oaid = SdkAppInstance.oaidProvider.oaid
        // A null answer is stored as well, and the getter then falls back to appViewModel.oaid.
        SdkAppInstance.oaid = oaid
        // Uses postValue because this runs off the main thread, where setValue would throw.
        SdkAppInstance.appViewModel.oaid.postValue(oaid)
        return oaid
    }
}
