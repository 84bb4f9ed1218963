package com.oblevel.sdk.news.utils

import android.webkit.WebView

object InjectUtils {

    /**
     * Adds the dark style sheet to the page, or removes it again. The web view serves its URL
     * from the app's assets (dark.css).
     */
    fun forceDarkMode(webView: WebView, dark: Boolean) {
        val script = "(function(){var id='oblevel_dark_css';var link=document.getElementById(id);" +
                "if($dark){if(!link){link=document.createElement('link');link.id=id;" +
                "link.rel='stylesheet';link.type='text/css';link.href='https://android_asset/dark.css';" +
                "(document.head||document.documentElement).appendChild(link);}}" +
                "else if(link){link.parentNode.removeChild(link);}})();"
        webView.evaluateJavascript(script, null)
    }
}
