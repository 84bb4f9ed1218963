package com.oblevel.sdk.news.ui

import androidx.lifecycle.ViewModel

/**
 * Lives as long as the article page.
 */
internal class WebViewViewModel : ViewModel() {

    /**
     * When the page was opened, in milliseconds.
     */
    val enterTime: Long = System.currentTimeMillis()
}
