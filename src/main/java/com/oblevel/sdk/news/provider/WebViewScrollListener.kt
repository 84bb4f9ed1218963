/*
 * Listener for a single scroll notification that carries no data.
 */
package com.oblevel.sdk.news.provider

interface WebViewScrollListener {
    fun scroll()
}
