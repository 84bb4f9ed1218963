/*
 * Checks the news module's core pieces against a local server: OAID delivery, config and saved tab
 * order, the list data sources, show reports, click limits and their database, JSON parsing,
 * location, APK download and the content SDK's init. setUp starts a fresh server and runs init
 * with an OAID provider already set, and tearDown stops the server. Most tests call loadConfig
 * first. Each suspending data-source call runs through call, so it leaves the main thread.
 * LiveData values and server hits are waited for with await, which also turns the main looper.
 */
package com.oblevel.sdk.news

import android.app.DownloadManager
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import com.bytedance.sdk.dp.DPSdk
import com.ixvirex.mjpet.stub.StubServer
import com.oblevel.sdk.msa.MsaOaidProvider
import com.oblevel.sdk.news.data.BaiduCpuDataSource
import com.oblevel.sdk.news.data.BaiduDataSource
import com.oblevel.sdk.news.data.BytedanceAdDataSource
import com.oblevel.sdk.news.data.BytedanceDataSource
import com.oblevel.sdk.news.data.FenvezoDataSource
import com.oblevel.sdk.news.data.OblevelDataSource
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.db.OblevelLimitDatabase
import com.oblevel.sdk.news.data.bean.FenvezoAdBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.model.baidu.BaiduResponse
import com.oblevel.sdk.news.provider.LocationProvider
import com.oblevel.sdk.news.provider.LocationStatus
import com.oblevel.sdk.news.provider.ResultCallback
import com.oblevel.sdk.news.utils.BYTEDANCE_ACCESS_TOKEN
import com.oblevel.sdk.news.utils.ChannelConfigUtils
import com.oblevel.sdk.news.utils.DownloadUtil
import com.oblevel.sdk.news.utils.CityPreferencesUtil
import com.oblevel.sdk.news.utils.LimitUtils
import com.oblevel.sdk.news.utils.NewsResult
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import androidx.core.content.FileProvider
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewsCoreTest {

    /**
     * Created anew in setUp for every test and stopped in tearDown; tests read the requests it
     * recorded through hits.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        OblevelNewsSdk.setOaidProvider(MsaOaidProvider(app))
        OblevelNewsSdk.init(app, "demo-news-app", "demo-key")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The news tab with this title in the loaded config; first throws if no tab has it, and !!
     * throws if there is no news config at all.
     */
    private fun tab(title: String) = SdkConfig.getTabConfig("news")!!.first { it.title == title }

    @Test
    fun theDevicesOaidReachesTheModule() {
        // The first non-null OAID the module's view model publishes; the singleton's own copy must
        // match it.
        val oaid = await { SdkAppInstance.appViewModel.oaid.value }
        assertTrue(oaid.isNotBlank())
        assertEquals(oaid, SdkAppInstance.oaid)
    }

    @Test
    fun configGivesTabsInTheUsersSavedOrderAndTheLimitRules() {
        loadConfig()
        assertEquals(listOf("推荐", "热料", "头条", "本地", "娱乐"), SdkConfig.getTabConfig("news")!!.map { it.title })
        assertEquals("native-demo", SdkConfig.getTabChannelConfig("news", tab("推荐"))!!.nativeAdConfig!!.extend!!.slot)
        // The click-limit windows come from the same config, as the values 60 and 3600.
        assertEquals(listOf(60, 3600), LimitUtils.timeIntervals)

        // Saves an order with the tabs reversed and 娱乐 left out: 本地, 头条, 热料, 推荐. After reloading,
        // 推荐 is still first, 本地 keeps its place ahead of 头条, and 娱乐 comes back, while the video
        // tabs stay as configured.
        val reordered = SdkConfig.getTabConfig("news")!!.reversed().filter { it.title != "娱乐" }
        val saved = SdkConfig.AppChannelConfig(mapOf("news" to SdkConfig.ChannelConfig(true, reordered)))
        ChannelConfigUtils.saveConfigToFile(RuntimeEnvironment.getApplication(), SdkAppInstance.gson.toJson(saved))
        loadConfig()
        val titles = SdkConfig.getTabConfig("news")!!.map { it.title }
        assertEquals("推荐", titles[0])
        assertTrue(titles.indexOf("本地") < titles.indexOf("头条"))
        assertTrue(titles.contains("娱乐"))
        assertEquals(listOf("视频", "百度视频", "快手", "小说", "网页"), SdkConfig.getTabConfig("video")!!.map { it.title })
    }

    @Test
    fun baiduNewsPagesWithATokenFromTheBackend() {
        loadConfig()
        // The two calls differ only in the fifth argument, 1 then 2, and must give different first
        // titles.
        val page1 = call { BaiduDataSource.getList("1022", TabBean.ChannelType.NEWS, "推荐", null, 1, 5, 0) }
        val page2 = call { BaiduDataSource.getList("1022", TabBean.ChannelType.NEWS, "推荐", null, 2, 5, 0) }
        assertEquals(NewsResult.SUCCESS, page1.first)
        assertEquals(5, page1.second!!.first.size)
        assertNotEquals(page1.second!!.first[0].title, page2.second!!.first[0].title)
        // Both pages share one token: the backend is asked for a baidu token exactly once.
        assertEquals(1, server.hits("/").count { it.path.endsWith("/api/newstoken") && JSONObject(it.body).getString("source") == "baidu" })
    }

    @Test
    fun toutiaoStreamGivesTheNextPageEachTime() {
        loadConfig()
        // init fetches the stream's token from this server in the background.
        await { SdkAppInstance.sharedPreferences.getString(BYTEDANCE_ACCESS_TOKEN, "")?.takeIf { server.issued(it) } }
        val first = call { BytedanceDataSource.getList("__all__", TabBean.ChannelType.NEWS, "头条", null) }
        // The same call made twice must move on, so the second result starts with a different
        // item.
        val second = call { BytedanceDataSource.getList("__all__", TabBean.ChannelType.NEWS, "头条", null) }
        assertEquals(NewsResult.SUCCESS, first.first)
        assertTrue(first.third)
        assertEquals(10, first.second.size)
        assertNotEquals(first.second[0].id, second.second[0].id)
    }

    @Test
    fun baiduContentSdkAndHotNewsLists() {
        loadConfig()
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val cpu = call { BaiduCpuDataSource.getList(activity, "1001", TabBean.ChannelType.NEWS, "娱乐", null, 2, 4) }
        assertEquals(NewsResult.SUCCESS, cpu.first)
        // The result holds two lists whose sizes together must equal the count of 4 passed last.
        assertEquals(4, cpu.second!!.first.size + cpu.second!!.second.size)
        val hot = call { OblevelDataSource.getHotNews(tab("热料")) }
        assertEquals(NewsResult.SUCCESS, hot.first)
        assertEquals(4, hot.second!!.first!!.size)
        // The 热料 tab's hot list gives four items, shown with the hot-item display type.
        assertEquals(BaseBean.DisplayType.HOT_ITEM, hot.second!!.first!![0].displayType)
    }

    @Test
    fun listAdsComeFromTheAdModuleAndFromTt() {
        OblevelNewsSdk.initFenvezo("demo-app", "demo")
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val fenvezo = call { FenvezoDataSource.getAds(activity, "native-demo", 2, TabBean.ChannelType.NEWS, "推荐") }
        // Two ads are asked for from the slot native-demo: the first is an express native ad, the
        // second a bean with display type NO that carries its own title.
        assertEquals(listOf(BaseBean.DisplayType.EXPRESS_NATIVE_AD, BaseBean.DisplayType.NO), fenvezo.map { it.displayType })
        assertEquals("GDT ad gdt-native-1", (fenvezo[1] as FenvezoAdBean).title)
        val tt = call { BytedanceAdDataSource.getAds(activity, "tt-feed-news", 1, TabBean.ChannelType.NEWS, "头条") }
        assertEquals(1, tt.size)
        // A slot the config does not know yields an empty list rather than an error.
        assertTrue(call { FenvezoDataSource.getAds(activity, "no-such-slot", 1, TabBean.ChannelType.NEWS, "推荐") }.isEmpty())
    }

    @Test
    fun showReportsGoToTheBackendInBatchesOfFive() {
        loadConfig()
        val news = call { BaiduDataSource.getList("1022", TabBean.ChannelType.NEWS, "推荐", null, 1, 10, 0) }.second!!.first
        // A lambda, so each call reads the server's hits afresh.
        val sent = { server.hits("/").filter { it.path.endsWith("/api/newsaction") } }
        // Shows left queued by earlier tests of this JVM count towards the first batch.
        var shown = 0
        // Shows at most five items, 200 ms apart, stopping as soon as a report has gone out; with
        // ten items loaded, the index never runs past the list.
        while (sent().isEmpty() && shown < 5) {
            news[shown++].onShow()
            Thread.sleep(200)
        }
        val hit = await { sent().firstOrNull() }
        val body = JSONObject(hit.body)
        assertEquals("SHOW", body.getString("action"))
        // Whatever mix of earlier and new shows filled it, the first report must carry exactly
        // five items.
        assertEquals(5, body.getJSONArray("newsList").length())
    }

    @Test
    fun clicksPastTheLimitAreStoppedUntilCleared() {
        loadConfig()
        // The database outlives a test's application: start from fresh windows.
        call { OblevelLimitDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables(); LimitUtils.setupDatabase() }
        // Five clicks pass and the sixth exceeds, naming only the 60 window; clearing that window
        // lets the next click through.
        repeat(5) { assertFalse(call { LimitUtils.isExceedLimit() }.first) }
        val exceeded = call { LimitUtils.isExceedLimit() }
        assertTrue(exceeded.first)
        assertEquals(listOf(60), exceeded.second)
        call { LimitUtils.clearExceedLimit(exceeded.second) }
        assertFalse(call { LimitUtils.isExceedLimit() }.first)
    }

    @Test
    fun aLimitDatabaseLeftByAnOlderVersionStartsAfresh() {
        val app = RuntimeEnvironment.getApplication()
        // The private static instance field is reached by reflection so the cached database can be
        // dropped here and put back in finally.
        val instance = OblevelLimitDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        val kept = OblevelLimitDatabase.getInstance(app)
        // The field is static, so the receiver is null; with it cleared, getInstance must open the
        // file again.
        instance.set(null, null)
        app.deleteDatabase("oblevel-limit")
        // Writes a version 1 database by hand, holding a LimitEntity table, and creates the
        // databases directory first since nothing may have made it yet.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("oblevel-limit").apply { parentFile!!.mkdirs() }, null).apply {
            execSQL("CREATE TABLE LimitEntity (timeInterval INTEGER NOT NULL, startTime INTEGER NOT NULL, count INTEGER NOT NULL, PRIMARY KEY(timeInterval))")
            version = 1
            close()
        }
        try {
            // Opening this old file must not fail, and no limits survive from it.
            assertTrue(call { OblevelLimitDatabase.getInstance(app).limitDao().getLimits(listOf(60)) }.isEmpty())
        } finally {
            // Closes the instance opened over the old file and restores the one kept, so later
            // tests in this JVM get the usual database.
            OblevelLimitDatabase.getInstance(app).close()
            instance.set(null, kept)
        }
    }

    /**
     * A class with only a private property and no no-argument constructor, to show that the
     * module's Gson fills such fields.
     */
    private class Named(private val name: String) {
        fun name() = name
    }

    @Test
    fun theParserReadsPrivatePropertiesAndANumberForASource() {
        assertEquals("a", SdkAppInstance.gson.fromJson("{\"name\":\"a\"}", Named::class.java).name())
        val data = SdkAppInstance.gson.fromJson("{\"id\":\"1\",\"title\":\"t\",\"source\":5,\"detailUrl\":\"u\",\"duration\":0}", BaiduResponse.Item.Data::class.java)
        // A number where the source string is expected comes out as an empty string instead of
        // failing.
        assertEquals("", data.source)
    }

    @Test
    fun theLocatedCityLosesItsUnit() {
        OblevelNewsSdk.setLocationProvider(object : LocationProvider {
            // The provider answers at once with 深圳市; the published city must be 深圳, without its
            // trailing 市.
            override fun getLocationInfo(callback: ResultCallback) = callback.onResult("深圳市")
        })
        CityPreferencesUtil.requestLocation()
        val bean = await { SdkAppInstance.appViewModel.locationInfo.value?.takeIf { it.locationStatus == LocationStatus.SUCCESS } }
        assertEquals("深圳", bean.city)
    }

    @Test
    fun aDownloadedApkOpensTheInstaller() {
        val app = RuntimeEnvironment.getApplication()
        // FileProvider keeps the roots of the first application it served; each test has its own.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        DownloadUtil.getInstance().downloadAPK("https://apps.example/game.apk", "game.apk", "ua", null, null)
        assertEquals("下载中", ShadowToast.getTextOfLatestToast())
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // The shadow download manager is searched over ids 0 to 5 for the request just enqueued;
        // firstNotNullOf throws if there is none.
        val request = (0L..5L).firstNotNullOf { downloads.getRequest(it) }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL)
        // Marking it successful and broadcasting completion lets the module's receiver run once
        // the looper idles. It should then start an installer for the APK through the app's
        // FileProvider.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        ShadowLooper.idleMainLooper()
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.ixvirex.mjpet.fileprovider", install.data!!.authority)
    }

    @Test
    fun contentSdkInitReportsItsStatus() {
        OblevelNewsSdk.initBytedanceDp("dp_config.json", false)
        // Waits until the reported status is no longer 2, then expects 1; DPSdk.factory() must
        // then give an instance.
        assertEquals(1, await { SdkAppInstance.appViewModel.bytedanceDspInitStatus.value?.takeIf { it != 2 } })
        assertTrue(DPSdk.factory() != null)
    }
}
