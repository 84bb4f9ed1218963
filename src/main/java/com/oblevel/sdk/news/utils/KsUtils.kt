package com.oblevel.sdk.news.utils

import com.kwad.sdk.api.KsContentPage

/**
 * Listeners handed to the Kuaishou content pages of a tab.
 */
object KsUtils {

    /**
     * Video listener of a page; the page's video events are meant for listener.
     */
    class VideoListener(val listener: OnVideoListener?) : KsContentPage.VideoListener

    /**
     * Page load listener of the tab titled newsTab.
     */
    class OnPageLoadListener(val newsTab: String) : KsContentPage.OnPageLoadListener
}
