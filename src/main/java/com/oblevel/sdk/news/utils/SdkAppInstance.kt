/*
 * Holds the ids, providers and feature flags the host supplies, together with shared singletons.
 * These are a lazily opened SharedPreferences, a null-checking Gson with its Retrofit converter,
 * and OkHttp clients derived from one base client whose interceptor can redirect requests. Reading
 * a lateinit member before it is assigned throws UninitializedPropertyAccessException.
 * sharedPreferences needs applicationContext, and the oaid getter needs appViewModel.
 */
package com.oblevel.sdk.news.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.oblevel.sdk.news.provider.AnalyticsProvider
import com.oblevel.sdk.news.provider.ClickActionProvider
import com.oblevel.sdk.news.provider.LocationProvider
import com.oblevel.sdk.news.provider.OaidProvider
import com.oblevel.sdk.news.ui.share.ShareConfig
import com.oblevel.sdk.news.utils.gson.NullableTypeAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Process-wide state of the SDK, filled by OblevelNewsSdk.init and its setters.
 */
object SdkAppInstance {

    lateinit var applicationContext: Context

    lateinit var appViewModel: SdkAppViewModel

    lateinit var appId: String

    lateinit var apiKey: String

    /**
     * May stay null; request signatures then use an empty string in its place.
     */
    var channel: String? = null

    lateinit var oaidProvider: OaidProvider

    /**
     * The OAID DeviceInfoUtils.getOaid() got last, else the one posted to appViewModel.oaid.
     */
    @Volatile
    var oaid: String? = null
        get() = field ?: appViewModel.oaid.value
        /**
         * Only code in this module writes it, as DeviceInfoUtils.getOaid does.
         */
        internal set

    var locationProvider: LocationProvider? = null

    /**
     * Exposed to Java as a plain static field, without a getter or setter.
     */
    @JvmField
    var clickActionProvider: ClickActionProvider? = null

    var analyticsProvider: AnalyticsProvider? = null

    var shareConfig: ShareConfig? = null

    var review: Boolean = false

    var blockImages: Boolean = false

    var showDownloadConfirmDialog: Boolean = false

    var canWebViewDownload: Boolean = false

    var toutiaoNewsInitH5InfoSuccess: Boolean = false

    var bytedanceAssetsFileName: String? = null

    var bytedanceDebug: Boolean = false

    var bytedanceAdOffset: Int = 0

    var bytedanceNovelInitSuccess: Boolean = false

    /**
     * Opened on first read, so applicationContext must be set by then.
     */
    val sharedPreferences: SharedPreferences by lazy {
        applicationContext.getSharedPreferences("oblevel_sdk", Context.MODE_PRIVATE)
    }

    /**
     * Rejects a parsed Kotlin object whose non-null member came as null.
     */
    val gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(NullableTypeAdapterFactory())
        .create()

    /**
     * Built on the same gson, so Retrofit responses get the same null check.
     */
    val gsonConverterFactory: GsonConverterFactory = GsonConverterFactory.create(gson)

    /**
     * With the system property mjpet.server set, every request goes to
     * <server>/<host>/<path> instead of scheme://host[:port]/path.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            // Read on every request, so setting or clearing the property applies to the next call
            // without building a new client.
            val server = System.getProperty("mjpet.server")
            if (server.isNullOrBlank()) {
                chain.proceed(request)
            } else {
                val url = request.url()
                val query = url.encodedQuery()?.let { "?$it" } ?: ""
                // With server S/, host h, path /a and query q=1, the target is S/h/a?q=1. trimEnd
                // avoids a double slash, and the original scheme and port are dropped.
                val target = server.trimEnd('/') + "/" + url.host() + url.encodedPath() + query
                chain.proceed(request.newBuilder().url(target).build())
            }
        }
        .build()

    /**
     * newBuilder shares the base client's connection pool, dispatcher and interceptor, so the
     * redirect still applies; only the timeouts change, to one second.
     */
    val oneSecondOkHttpClient: OkHttpClient = okHttpClient.newBuilder()
        .connectTimeout(1, TimeUnit.SECONDS)
        .readTimeout(1, TimeUnit.SECONDS)
        .writeTimeout(1, TimeUnit.SECONDS)
        .build()

    /**
     * Same as the one-second client, but with three-second timeouts.
     */
    val threeSecondOkHttpClient: OkHttpClient = okHttpClient.newBuilder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(3, TimeUnit.SECONDS)
        .writeTimeout(3, TimeUnit.SECONDS)
        .build()
}
