package com.oblevel.sdk.news.view

import android.app.Dialog

/**
 * @param confirm true for the positive button
 */
interface OnCloseListener {
    fun onClick(dialog: Dialog, confirm: Boolean, name: String)
}
