/*
 * Exposes a static configuration facade for the SDK. init stores the application context, a new
 * SdkAppViewModel, credentials and channel in SdkAppInstance, then starts a background thread that
 * posts OAID and device info into that view model. The setters return Companion so calls can be
 * chained, and each writes one SdkAppInstance field that other code reads later. The ad, DP, novel
 * and KsAdSDK init methods read SdkAppInstance.applicationContext and channel, so init has to run
 * before them. DP start-up is guarded by a status LiveData, so a repeat call cannot start
 * DPSdk.init again while it is pending or after it has succeeded.
 */
package com.oblevel.sdk.news

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import com.fenvezo.polyunion.view.AdView
import com.fenvezo.polyunion.view.InitSDKConfig
import com.bytedance.novel.pangolin.NovelConfig
import com.bytedance.novel.pangolin.NovelSDK
import com.bytedance.novel.pangolin.PangolinDocker
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kwad.sdk.api.KsAdSDK
import com.oblevel.sdk.news.provider.AnalyticsProvider
import com.oblevel.sdk.news.provider.ClickActionProvider
import com.oblevel.sdk.news.provider.LocationProvider
import com.oblevel.sdk.news.provider.LocationStatus
import com.oblevel.sdk.news.provider.OaidProvider
import com.oblevel.sdk.news.ui.BytedanceNovelFragment
import com.oblevel.sdk.news.ui.city.LocationBean
import com.oblevel.sdk.news.ui.share.ShareConfig
import com.oblevel.sdk.news.utils.CityPreferencesUtil
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.KS_RECOMMENDATION
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkAppViewModel
import com.oblevel.sdk.news.utils.SdkConfig
import com.oblevel.sdk.utils.LogUtil
import kotlin.concurrent.thread

class OblevelNewsSdk {
    companion object {
        @JvmStatic
        fun init(
            application: Application,
            appId: String, apiKey: String, channel: String? = null
        ): Companion {
            SdkAppInstance.applicationContext = application.applicationContext
            // A second init call replaces the view model, so anything observing the old one's
            // LiveData stops getting updates.
            SdkAppInstance.appViewModel = SdkAppViewModel(application)

            SdkAppInstance.appId = appId
            SdkAppInstance.apiKey = apiKey
            SdkAppInstance.channel = channel

            // postValue hands the value to the main thread later, so locationInfo.value may still
            // hold the old value right after init returns.
            SdkAppInstance.appViewModel.locationInfo.postValue(LocationBean(null, LocationStatus.INIT))
            CityPreferencesUtil.initCity()

            // The OAID lookup, device-info gathering and H5Helper.getH5Info run off the caller's
            // thread. Their results arrive through postValue or the flag, not by the time init
            // returns. The thread reads whichever oaidProvider is set when it runs.
            thread {
                SdkAppInstance.appViewModel.oaid.postValue(SdkAppInstance.oaidProvider.oaid)
                SdkAppInstance.appViewModel.deviceInfo.postValue(DeviceInfoUtils.getDeviceInfo(SdkAppInstance.applicationContext))
                val h5Info = H5Helper.getH5Info()
                // A null result leaves toutiaoNewsInitH5InfoSuccess as it was; it is never set
                // back to false here.
                if (h5Info != null) {
                    SdkAppInstance.toutiaoNewsInitH5InfoSuccess = true
                }
            }
            // Returning Companion allows chains such as init(app, id, key).setShareAppId(qq,
            // wx).setOaidProvider(p).
            return Companion
        }

        @JvmStatic
        fun setShareAppId(qqAppId: String, wxAppId: String): Companion {
            SdkAppInstance.shareConfig = ShareConfig(qqAppId, wxAppId)
            return Companion
        }

        @JvmStatic
        fun requestSdkConfig() {
            // This returns Unit, not Companion, so it ends a chain.
            SdkConfig.initSdkConfig()
        }

        @JvmStatic
        fun setOaidProvider(oaidProvider: OaidProvider): Companion {
            SdkAppInstance.oaidProvider = oaidProvider
            return Companion
        }

        @JvmStatic
        fun setLocationProvider(locationProvider: LocationProvider): Companion {
            SdkAppInstance.locationProvider = locationProvider
            return Companion
        }

        @JvmStatic
        fun setClickActionProvider(clickActionProvider: ClickActionProvider): Companion {
            SdkAppInstance.clickActionProvider = clickActionProvider
            return Companion
        }

        @JvmStatic
        fun setAnalyticsProvider(analyticsProvider: AnalyticsProvider): Companion {
            SdkAppInstance.analyticsProvider = analyticsProvider
            return Companion
        }

        @JvmStatic
        fun requestLocation() {
            CityPreferencesUtil.requestLocation()
        }

        @JvmStatic
        fun showDebugLog(showDebugLog: Boolean) {
            LogUtil.showDebugLog = showDebugLog
        }

        @JvmStatic
        fun setIsReview(isReview: Boolean) {
            SdkAppInstance.review = isReview
        }

        @JvmStatic
        fun setBlockImages(blockImages: Boolean) {
            SdkAppInstance.blockImages = blockImages
        }

        @JvmStatic
        fun showDownloadConfirmDialog(showDownloadConfirmDialog: Boolean) {
            SdkAppInstance.showDownloadConfirmDialog = showDownloadConfirmDialog
        }

        @JvmStatic
        fun setCanWebViewDownload(canWebViewDownload: Boolean) {
            SdkAppInstance.canWebViewDownload = canWebViewDownload
        }

        @JvmStatic
        fun initFenvezo(appId: String, TTAdAppName: String, debug: Boolean = false) {
            // The OAID lambda reads SdkAppInstance.oaid each time the ad library calls it, so a
            // value that arrives later is still seen.
            val initSDKConfig = InitSDKConfig.Builder()
                .AppId(appId)
                .TTAppName(TTAdAppName)
                .setOaidProvider { SdkAppInstance.oaid }
                .debug(debug)
                .TTAdLoadingPageTheme(0)
            val channel = SdkAppInstance.channel
            // A null, empty or whitespace-only channel such as "  " is skipped, which leaves the
            // builder's own channel setting in place.
            if (null != channel && !channel.isBlank()) {
                initSDKConfig.setChannel(SdkAppInstance.channel)
            }
            AdView.initSDK(SdkAppInstance.applicationContext, initSDKConfig.build())
        }

        @JvmStatic
        fun initBytedanceAd(
            appId: String, appName: String, useTextureView: Boolean = false, debug: Boolean = false
        ) {
            // Both callbacks only log, at error level. No init state is recorded here, unlike the
            // DP status below.
            TTAdSdk.init(
                SdkAppInstance.applicationContext, TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(useTextureView)
                    .appName(appName)
                    .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(true)
                    .debug(debug)
                    .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI)
                    .supportMultiProcess(false)
                    .build(), object : TTAdSdk.InitCallback {
                    override fun success() {
                        LogUtil.e("initBytedanceAd success")
                    }

                    override fun fail(p0: Int, p1: String?) {
                        LogUtil.e("initBytedanceAd fail:$p0,$p1")
                    }
                }
            )
        }

        @JvmStatic
        fun initBytedanceDp(
            assetsFileName: String, debug: Boolean = false
        ) {
            // The file name and debug flag are stored so initBytedanceInternal can run again later
            // without arguments.
            SdkAppInstance.bytedanceAssetsFileName = assetsFileName
            SdkAppInstance.bytedanceDebug = debug
            this.initBytedanceInternal()
        }
        /**
         * The offset is only stored here, for other code to read.
         */
        @JvmStatic
        fun setBytedanceDpAdOffset(offset: Int){
            SdkAppInstance.bytedanceAdOffset = offset
        }

        /**
         * The status starts unset, so the first call proceeds. After a failure (0) another call
         * retries. With a null stored file name it does nothing and leaves the status unchanged.
         */
        internal fun initBytedanceInternal() {
            // init status: 1 = success, 2 = in progress, 0 = failed
            if (SdkAppInstance.appViewModel.bytedanceDspInitStatus.value == 1 ||
                SdkAppInstance.appViewModel.bytedanceDspInitStatus.value == 2
            ) {
                return
            }
            val bytedanceAssetsFileName = SdkAppInstance.bytedanceAssetsFileName
            val bytedanceDebug = SdkAppInstance.bytedanceDebug
            // The status is written with .value, which LiveData allows only on the main thread, so
            // this path must be entered from the main thread.
            if (bytedanceAssetsFileName != null) {
                // Marked in progress at once, before DPSdk.init, so later calls return early; the
                // listener then replaces it with 1 or 0.
                SdkAppInstance.appViewModel.bytedanceDspInitStatus.value = 2
                val config = DPSdkConfig.Builder().debug(bytedanceDebug).needInitAppLog(true)
                    .initListener { status ->
                        LogUtil.e("initBytedanceDp:$status")
                        // The listener uses postValue, so it may run on any thread. The status
                        // stays 2 until the main thread applies the post.
                        SdkAppInstance.appViewModel.bytedanceDspInitStatus.postValue(if (status) 1 else 0)
                    }.build()
                DPSdk.init(SdkAppInstance.applicationContext, bytedanceAssetsFileName, config)
            }
        }

        @JvmStatic
        fun initBytedanceNovel(
            appName: String,
            assetsFileName: String,
            debug: Boolean = false
        ) {
            // These fields are shared with initBytedanceDp, so calling both overwrites them. A
            // later initBytedanceInternal retry would then use the novel's file name.
            SdkAppInstance.bytedanceAssetsFileName = assetsFileName
            SdkAppInstance.bytedanceDebug = debug
            val config = NovelConfig.Builder().appName(appName)
                .appVersionName(DeviceInfoUtils.getVersionName(SdkAppInstance.applicationContext))
                .appVersionCode(DeviceInfoUtils.getVersionCodeInt(SdkAppInstance.applicationContext))
                .channel(SdkAppInstance.channel)
                .initInnerApplog(true)
                .siteId("")
                .jsonFileName(assetsFileName)
                .build()
            NovelSDK.attach(PangolinDocker(config), SdkAppInstance.applicationContext)
            // The flag is set once attach returns without throwing; no callback confirms the
            // result.
            SdkAppInstance.bytedanceNovelInitSuccess = true
        }

        @JvmStatic
        fun isBytedanceNovelInitSuccess(): Boolean {
            return SdkAppInstance.bytedanceNovelInitSuccess
        }

        @JvmStatic
        fun getBytedanceNovelFragment(): Fragment {
            // Each call builds a new fragment instance.
            return BytedanceNovelFragment()
        }

        @JvmStatic
        fun openNovelPage(context: Context){
            NovelSDK.openNovelPage(context)
        }

        @JvmStatic
        fun updateNovelRecommendation(open: Boolean = false){
            // The flag goes straight to NovelSDK. A call with no argument switches personal
            // recommendation off.
            NovelSDK.updatePersonalRecommendationContent(open)
        }

        @JvmStatic
        fun initKs(
            appId: String, appName: String? = null, debug: Boolean = false
        ) {
            // The fully qualified name avoids a clash with the imported
            // com.oblevel.sdk.news.utils.SdkConfig.
            val builder = com.kwad.sdk.api.SdkConfig.Builder().appId(appId)
                .showNotification(true)
                .debug(debug)
            // A null appName leaves the builder's default app name.
            if (null != appName) {
                builder.appName(appName)
            }
            KsAdSDK.init(SdkAppInstance.applicationContext, builder.build())
        }
        /**
         * With no argument this stores false.
         */
        @JvmStatic
        fun updateKsRecommendation(open: Boolean = false){
            // This only stores the choice under KS_RECOMMENDATION; apply() writes it
            // asynchronously and nothing here passes it to KsAdSDK.
            SdkAppInstance.sharedPreferences
                .edit()
                .putBoolean(KS_RECOMMENDATION, open).apply()
        }
    }
}
