/*
 * Opens the video page in a bare FragmentActivity after a full module setup. It clicks each
 * content tab in turn and waits for text that only that tab's page shows. The web tab is checked
 * by the URL its WebView loaded and by its mixed-content setting. find walks the view tree, and
 * text finds a TextView whose text equals the given string.
 */
package com.oblevel.sdk.news.ui

import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixvirex.mjpet.stub.StubServer
import com.oblevel.sdk.msa.MsaOaidProvider
import com.oblevel.sdk.news.await
import com.oblevel.sdk.news.OblevelNewsSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The "video" page's tabs: each kind of content page opens on its content. */
@RunWith(RobolectricTestRunner::class)
class NewsPagesTest {

    /**
     * Depth-first with the parent before its children, so the first match in layout order is
     * returned, or null if none matches.
     */
    private fun find(v: View, test: (View) -> Boolean): View? {
        if (test(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }

    private fun text(root: View, text: String) = find(root) { it is TextView && it.text == text }

    @Test
    fun eachKindOfPageOpensOnItsContent() {
        val server = StubServer.start()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        OblevelNewsSdk.setOaidProvider(MsaOaidProvider(activity.application))
        OblevelNewsSdk.init(activity.application, "demo-news-app", "demo-key")
        OblevelNewsSdk.initBytedanceNovel("demo", "novel.json")
        OblevelNewsSdk.requestSdkConfig()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        // commitNow attaches the fragment at once, so the tab strip can be searched right after.
        activity.supportFragmentManager.beginTransaction().add(container.id, NewsFragment.newInstance("video")).commitNow()
        val root = activity.window.decorView
        for ((tab, content) in listOf("百度视频" to "Baidu content channel 1057", "快手" to "Kuaishou content page 90009", "小说" to "novel demo page 1")) {
            await { text(root, tab) }.performClick()
            await { text(root, content) }
        }
        await { text(root, "网页") }.performClick()
        // A WebView counts only once it has loaded some URL, so the wait ends after the page
        // starts loading.
        val web = await { find(root) { it is WebView && shadowOf(it as WebView).lastLoadedUrl != null } } as WebView
        assertEquals("https://news.web.example/detail/home", shadowOf(web).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        // Back on a page whose view the pager dropped meanwhile: its content is made again.
        await { text(root, "百度视频") }.performClick()
        await { text(root, "Baidu content channel 1057") }
        server.stop()
    }
}
