/*
 * Robolectric tests run the news example activity against a StubServer started before and stopped
 * after each test. firstPage waits for the first page of the list, texts and find walk the view
 * tree depth-first, and layoutScreen lays the window out at a fixed size so rows get bound. The
 * tests check the tab strip and ad closing, loading page two, and the captcha after too many
 * clicks.
 */
package com.oblevel.sdk.news.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixvirex.mjpet.stub.StubServer
import com.oblevel.sdk.captcha.widget.CaptchaBaseDialog
import com.oblevel.sdk.news.await
import com.oblevel.sdk.news.NewsExampleActivity
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.db.OblevelLimitDatabase
import com.oblevel.sdk.news.utils.LimitUtils
import com.oblevel.sdk.news.view.recyclerview2.LoadStatus
import com.oblevel.sdk.news.view.recyclerview2.RecyclerView2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NewsScreensTest {

    private lateinit var server: StubServer
    private lateinit var activity: NewsExampleActivity

    @Before
    fun setUp() {
        server = StubServer.start()
        activity = Robolectric.buildActivity(NewsExampleActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The block yields null until the list exists with more than five items, so a list of 5 rows
     * still counts as not loaded.
     */
    private fun firstPage(): RecyclerView2 = await {
        activity.findViewById<RecyclerView2>(R.id.sub_recyclerView)?.takeIf { (it.adapter?.itemCount ?: 0) > 5 }
    }

    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /** A phone's screen: the first rows of the list, short of its load-more footer. */
    private fun layoutScreen() {
        val root = activity.window.decorView
        // EXACTLY specs force 1080 by 1200 whatever the content asks for, and layout then places
        // the children so the list attaches the rows that fit.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1200)
    }

    private fun find(v: View, text: String): View? {
        if (v is TextView && v.text == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun tabsComeFromTheConfigAndAnAdRowClosesOnTap() {
        val list = firstPage()
        val strip = texts(activity.window.decorView)
        assertTrue(strip.containsAll(listOf("推荐", "热料", "头条", "本地", "娱乐")))
        assertTrue(strip.contains("宿主内容：推荐"))
        // Without an animator a removed row detaches at once instead of staying while it animates
        // out, which the parent check below relies on.
        list.itemAnimator = null
        // Lays out on each pass so newly bound rows exist; 关闭 is the close text passed to the
        // placeholder ads.
        val close = await { layoutScreen(); find(list, "关闭") }
        close.performClick()
        // The closed ad's row leaves the list.
        await { layoutScreen(); if (generateSequence(close.parent) { it.parent }.none { it === list }) true else null }
        assertTrue(server.hits("/adx.polyunion.example/event").any { it.body.contains("\"AD_CLOSE\"") })
    }

    @Test
    fun theListLoadsTheNextPageAtItsEnd() {
        val list = firstPage()
        val rows = list.adapter!!.itemCount
        // What the list does when its footer scrolls into view.
        list.setLoadStatus(LoadStatus.STATUS_LOADING_MORE)
        await { list.adapter!!.itemCount.takeIf { it > rows } }
        // Exactly one list request may ask for page 2.
        assertEquals(1, server.hits("/").count { it.path.endsWith("/api/v2/data/list") && it.body.contains("\"pageIndex\":2") })
    }

    @Test
    fun clicksPastTheLimitMeetTheCaptcha() {
        val list = firstPage()
        // The database outlives a test's application: start from fresh windows.
        kotlin.concurrent.thread {
            OblevelLimitDatabase.getInstance(activity).clearAllTables()
            LimitUtils.setupDatabase()
        }.join()
        val news = list.findViewHolderForAdapterPosition(0)!!.itemView
        // nextStartedActivity removes the intent from Robolectric's queue, so each click must
        // start a new activity.
        for (i in 1..5) {
            news.performClick()
            await<android.content.Intent> { org.robolectric.Shadows.shadowOf(activity).nextStartedActivity }
        }
        // The sixth click is past the limit.
        news.performClick()
        val dialog = await { ShadowDialog.getLatestDialog() as? CaptchaBaseDialog }
        assertTrue(dialog.isShowing)
    }
}
