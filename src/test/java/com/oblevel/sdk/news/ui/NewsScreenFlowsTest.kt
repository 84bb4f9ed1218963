/*
 * Runs the news screens end to end in Robolectric: dragging and committing a tab order, reading an
 * article and leaving it, the local tab's fallback city, row recycling, sharing to WeChat and
 * paging the 头条 stream. For every test, setUp starts a local server, sets the OAID provider, runs
 * init and loads the config. tearDown stops the server and clears the share config. openArticle
 * opens the article page the way the list does, while views and rows read the view tree and a
 * list's private rows for the checks.
 */
package com.oblevel.sdk.news.ui

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixvirex.mjpet.stub.StubServer
import com.oblevel.sdk.msa.MsaOaidProvider
import com.oblevel.sdk.news.await
import com.oblevel.sdk.news.call
import com.oblevel.sdk.news.loadConfig
import com.oblevel.sdk.news.NewsExampleActivity
import com.oblevel.sdk.news.OblevelNewsSdk
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.BaiduDataSource
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.provider.LocationProvider
import com.oblevel.sdk.news.provider.LocationStatus
import com.oblevel.sdk.news.ui.city.LocationBean
import com.oblevel.sdk.news.provider.ResultCallback
import com.oblevel.sdk.news.utils.CityPreferencesUtil
import com.oblevel.sdk.news.ui.channel.EditChannelActivity
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import com.oblevel.sdk.news.view.recyclerview2.LoadStatus
import com.oblevel.sdk.news.view.recyclerview2.RecyclerView2
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NewsScreenFlowsTest {

    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start()
        OblevelNewsSdk.setOaidProvider(MsaOaidProvider(app))
        OblevelNewsSdk.init(app, "demo-news-app", "demo-key")
        loadConfig()
    }

    @After
    fun tearDown() = server.stop().also { SdkAppInstance.shareConfig = null }

    private fun newsTitles() = SdkConfig.getTabConfig("news")!!.map { it.title }

    /** The first Baidu item of the 推荐 list, opened as the list opens it. */
    private fun openArticle(): Pair<ActivityController<AppCompatActivity>, NewsBean> {
        // Page 1 of five items for 推荐; the first of them is opened.
        val bean = call { BaiduDataSource.getList("1022", TabBean.ChannelType.NEWS, "推荐", null, 1, 5, 0) }.second!!.first[0]
        // The activity is internal to the module, so it is named as CommonSubNewsFragment's intent names it.
        val intent = Intent().setClassName(app, "com.oblevel.sdk.news.ui.WebViewActivity").putExtra("bean", bean)
        @Suppress("UNCHECKED_CAST")
        val page = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<AppCompatActivity>, intent).setup()
        ShadowLooper.idleMainLooper()
        return page to bean
    }

    /**
     * Every view under v, v itself first, in depth-first order.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** The rows a list holds, read from its adapter (the fragment keeps them private). */
    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView2): List<BaseBean> {
        // The adapter is a wrapper: its field inner holds the real adapter, whose mList holds the
        // rows. A list with no adapter yet gives an empty list.
        val wrap = list.adapter ?: return emptyList()
        val inner = wrap.javaClass.getDeclaredField("inner").apply { isAccessible = true }.get(wrap)
        return inner.javaClass.getDeclaredField("mList").apply { isAccessible = true }.get(inner) as List<BaseBean>
    }

    @Test
    fun aDraggedTabOrderIsCommittedAndOutlivesTheNextConfig() {
        val screen = Robolectric.buildActivity(EditChannelActivity::class.java,
            Intent(app, EditChannelActivity::class.java).putExtra("type", "news")).setup().get()
        ShadowLooper.idleMainLooper()
        val grid = screen.findViewById<RecyclerView>(R.id.recycler_view)!!
        val from = grid.findViewHolderForAdapterPosition(3)!!.itemView // 本地
        val to = grid.findViewHolderForAdapterPosition(1)!!.itemView // 热料
        // One down time for the whole gesture, as every event of a gesture shares it.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, dx: Float) = grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
            action, from.left + from.width / 2f + dx, from.top + from.height / 2f, 0))
        // A long press picks the tab up; it is dragged just past 热料's left edge (the first move
        // only hands the gesture to the drag) and let go.
        touch(MotionEvent.ACTION_DOWN, 0f)
        // Advancing the looper by a second passes the long-press delay, so the tab is picked up
        // before it moves.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Moving by this much puts the dragged tab's left edge 5 px short of 热料's, with the
        // pointer kept at the tab's centre.
        val dx = to.left - from.left - 5f
        repeat(2) { touch(MotionEvent.ACTION_MOVE, dx) }
        touch(MotionEvent.ACTION_UP, dx)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        screen.findViewById<View>(R.id.change_commit)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.isFinishing)
        // 本地 moved from position 3 to 1, so 推荐, 热料, 头条, 本地, 娱乐 becomes 推荐, 本地, 热料, 头条, 娱乐. This
        // order must hold after the config is fetched again.
        val moved = listOf("推荐", "本地", "热料", "头条", "娱乐")
        assertEquals(moved, newsTitles())
        loadConfig()
        assertEquals(moved, newsTitles())
    }

    @Test
    fun leavingAnArticleReportsTheTimeReadToTheBackend() {
        val start = System.currentTimeMillis()
        val (page, bean) = openArticle()
        repeat(84) { Thread.sleep(25); ShadowLooper.idleMainLooper() } // over 2.1 s of real time
        page.get().onBackPressed()
        assertTrue(page.get().isFinishing)
        // Runs the rest of the lifecycle down to destroy before waiting for the report.
        page.pause().stop().destroy()
        val elapsed = System.currentTimeMillis() - start
        val read = await {
            server.hits("/api.newsfeed.example/api/newsaction").map { JSONObject(it.body) }
                .firstOrNull { it.getString("action") == "READ" }
        }
        assertEquals(bean.id, read.getString("news"))
        assertEquals("baidu", read.getString("source"))
        // Whole seconds on the page: at least the time slept, at most the time the test took.
        val seconds = read.getLong("timeCost")
        // For example, after 3400 ms of test time the reported timeCost must be 2 or 3.
        assertTrue("timeCost $seconds after $elapsed ms", seconds in 2..elapsed / 1000)
    }

    @Test
    fun backLeavesAnArticleReadInLandscapeAndAPageWithNone() {
        // Every activity built after this point gets a landscape configuration.
        RuntimeEnvironment.setQualifiers("+land")
        val (page, _) = openArticle()
        page.get().onBackPressed()
        assertTrue(page.get().isFinishing)
        @Suppress("UNCHECKED_CAST")
        val empty = Robolectric.buildActivity(page.get().javaClass as Class<AppCompatActivity>).setup().get()
        empty.onBackPressed()
        assertTrue(empty.isFinishing)
    }

    @Test
    fun theLocalTabLoadsTheSavedCityWhenLocatingFails() {
        OblevelNewsSdk.setLocationProvider(object : LocationProvider {
            // Locating fails every time: the provider answers with null.
            override fun getLocationInfo(callback: ResultCallback) = callback.onResult(null)
        })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        activity.supportFragmentManager.beginTransaction().add(container.id, NewsFragment.newInstance("news")).commitNow()
        // Opens the 本地 tab so that its list is there to be reloaded.
        await { views(activity.window.decorView).firstOrNull { it is TextView && it.text == "本地" } }.performClick()
        ShadowLooper.idleMainLooper()
        // A city chosen meanwhile; locating again fails.
        SdkAppInstance.sharedPreferences.edit().putString(CityPreferencesUtil.select_city, "深圳").commit()
        // The city was committed synchronously above, so it is stored before locating runs again.
        CityPreferencesUtil.requestLocation(true)
        // A list request that names 深圳 shows the saved city was used after locating failed.
        await { server.hits("/").firstOrNull { it.path.endsWith("/api/v2/data/list") && it.body.contains("\"city\":\"深圳\"") } }
        // The module's settings and located city outlive the test's application: back to none.
        SdkAppInstance.sharedPreferences.edit().remove(CityPreferencesUtil.select_city).commit()
        SdkAppInstance.appViewModel.locationInfo.value = LocationBean(null, LocationStatus.INIT)
    }

    @Test
    fun aRecycledRowShowsTheImageOfTheItemItIsBoundTo() {
        val activity = Robolectric.buildActivity(NewsExampleActivity::class.java).setup().get()
        // The example activity's first list with more than five rows, read through rows.
        val list = await { views(activity.window.decorView).filterIsInstance<RecyclerView2>().firstOrNull { rows(it).size > 5 } }
        val news = rows(list)
        val plain = news.indexOfFirst { it is NewsBean && !it.isAd && it.images.isEmpty() }
        val pictured = news.indexOfFirst { it is NewsBean && !it.isAd && it.images.isNotEmpty() }
        val adapter = list.adapter!!
        // One holder is created for the plain item's view type, bound to the plain item and then
        // rebound to a pictured one, as recycling does; the image must then be visible.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(plain))
        adapter.bindViewHolder(holder, plain)
        adapter.bindViewHolder(holder, pictured)
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.image)!!.visibility)
    }

    @Test
    fun theShareMenusWeChatTargetHandsTheArticleToWeChat() {
        OblevelNewsSdk.setShareAppId("demo-qq", "demo-wx")
        val (page, _) = openArticle()
        // Opens the share dialog from the article page, then checks that the dialog and its WeChat
        // target are both showing.
        page.get().findViewById<View>(R.id.share)!!.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        val wx = dialog.findViewById<View>(R.id.share_wx)!!
        assertTrue(dialog.isShowing && wx.isShown)
        wx.performClick()
        ShadowLooper.idleMainLooper()
        // The component of the next started activity; if nothing started it is null, and the check
        // fails with this message.
        val wechat = shadowOf(app).nextStartedActivity?.component?.className
        assertTrue("started: $wechat", wechat?.endsWith(".wxapi.WXEntryActivity") == true)
        // Picking a target closes the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun twoLoadMoreCallsInARowAddEachPageOnceInOrder() {
        val activity = Robolectric.buildActivity(NewsExampleActivity::class.java).setup().get()
        val decor = activity.window.decorView
        await { views(decor).firstOrNull { it is TextView && it.text == "头条" } }.performClick()
        val list = await { views(decor).filterIsInstance<RecyclerView2>().firstOrNull { rows(it).firstOrNull()?.newsTab == "头条" } }
        // The number each article of the stream carries in its title, in the list's order.
        fun articles() = rows(list).filter { it is NewsBean && !it.isAd }
            .map { (it as NewsBean).title.substringAfterLast('(').trimEnd(')').toInt() }
        // The list asks for more only once the page's load has ended and set it back to normal.
        val status = RecyclerView2::class.java.getDeclaredField("mLoadStatus").apply { isAccessible = true }
        // Waits until at least count articles are in the list and it has gone back to normal, and
        // returns their numbers; a title such as "x (12)" gives 12.
        fun loaded(count: Int) = await { articles().takeIf { it.size >= count && status.get(list) == LoadStatus.STATUS_NORMAL } }
        loaded(10)
        for (pages in 2..3) {
            // What the list does when its footer scrolls into view, twice before the page arrives.
            list.setLoadStatus(LoadStatus.STATUS_LOADING_MORE)
            list.setLoadStatus(LoadStatus.STATUS_LOADING_MORE)
            // Each round must add exactly ten more, so the repeated request loads one page, not
            // two.
            loaded(pages * 10)
        }
        assertEquals((1..30).toList(), articles())
        // Three stream requests in all: the first page and one per round, none for the repeated
        // call.
        assertEquals(3, server.hits("/").count { it.path.endsWith("/data/stream/v3/") })
    }
}
