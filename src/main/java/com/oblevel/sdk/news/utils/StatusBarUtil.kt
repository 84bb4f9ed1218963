package com.oblevel.sdk.news.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.oblevel.sdk.news.R

object StatusBarUtil {

    /**
     * True while the system is in night mode.
     */
    fun getDarkModeStatus(context: Context): Boolean {
        val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return mode == Configuration.UI_MODE_NIGHT_YES
    }

    fun setStatusBarColor(activity: Activity, @ColorRes colorId: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorId)
    }

    /**
     * Dark status bar icons unless isDarkMode (light icons from Android 6 on). isFullMode lets the
     * layout reach under the status bar.
     */
    fun setLightStatusBar(activity: Activity, isDarkMode: Boolean, isFullMode: Boolean) {
        val decorView = activity.window.decorView
        val fullFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        var flags = decorView.systemUiVisibility
        flags = if (isFullMode) flags or fullFlags else flags and fullFlags.inv()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = if (isDarkMode) {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        decorView.systemUiVisibility = flags
    }
}

/**
 * Status bar in the toolbar color, icons following night mode.
 */
fun Activity.setStatusBarFollowNightMode() {
    StatusBarUtil.setStatusBarColor(this, R.color.oblevel_toolbar_bg)
    StatusBarUtil.setLightStatusBar(this, StatusBarUtil.getDarkModeStatus(this), false)
}
