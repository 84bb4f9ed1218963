/*
 * Colors the status bar with the toolbar background, then sets its content style from
 * StatusBarUtil's dark-mode status.
 */
package com.ixvirex.mjpet.utils

import android.app.Activity

import com.ixvirex.mjpet.R
import com.oblevel.sdk.news.utils.StatusBarUtil

fun Activity.setStatusBarFollowNightMode(isFullMode: Boolean = true) {
    val isDarkMode = StatusBarUtil.getDarkModeStatus(this)
    StatusBarUtil.setStatusBarColor(this, R.color.oblevel_toolbar_bg)
    StatusBarUtil.setLightStatusBar(this, isDarkMode, isFullMode)
}
