/*
 * Fetches one page of feed items and ads for a tab and converts them to NewsBean lists, choosing
 * from the shared SDK config between calling the content service directly and going through the
 * SDK's own relay service. getList is the only public entry: it reads the config held in
 * SdkAppInstance.appViewModel and hands off to getListDirect or getListRedirect. The direct path
 * needs a token, taken from the config or fetched through OblevelDataSource, and writes token
 * changes back into the same LiveData so later calls reuse it or fetch a new one. Both paths
 * return a Triple of result code, an (items, ads) pair only on success, and a flag that is true
 * only on success.
 */
package com.oblevel.sdk.news.data

import com.oblevel.sdk.news.data.api.BaiduService
import com.oblevel.sdk.news.data.api.OblevelService
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.model.baidu.BaiduRequest
import com.oblevel.sdk.news.data.model.baidu.BaiduResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelBaiduRequest
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.NewsResult
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.utils.LogUtil
import retrofit2.Retrofit
import java.io.IOException

class BaiduDataSource {
    companion object {
        /**
         * Built on first use and then shared by every direct call. It takes the HTTP client and
         * Gson converter from SdkAppInstance, so those must be ready before the first direct
         * request.
         */
        private val baiduService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Retrofit.Builder()
                .baseUrl(BaiduService.URL)
                .callFactory(SdkAppInstance.okHttpClient)
                .addConverterFactory(SdkAppInstance.gsonConverterFactory)
                .build()
                .create(BaiduService::class.java)
        }

        /**
         * Relay client, created lazily the same way and sharing the same client and converter.
         * Only getListRedirect uses it, so it is never built while redirect is off.
         */
        private val oblevelService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Retrofit.Builder()
                .baseUrl("https://api.feedsdk.example:7820/api/")
                .callFactory(SdkAppInstance.okHttpClient)
                .addConverterFactory(SdkAppInstance.gsonConverterFactory)
                .build()
                .create(OblevelService::class.java)
        }

        /**
         * Only redirect == true selects the relay path; null and false both lead to the direct
         * path. A missing config ends with CONFIG_ERROR before any network work, and the inner
         * Pair is (items, ads).
         */
        suspend fun getList(
            channel: String?,
            channelType: TabBean.ChannelType?,
            newsTab: String?,
            city: String?,
            pageIndex: Int,
            newsCount: Int,
            adCount: Int
        ): Triple<NewsResult, Pair<List<NewsBean>, List<NewsBean>?>?, Boolean> {
            val config = SdkAppInstance.appViewModel.sdkConfigLiveData.value?.baiduNewsConfig
                ?: return Triple(NewsResult.CONFIG_ERROR, null, false)
            return if (config.redirect == true) {
                getListRedirect(
                    channel,
                    channelType,
                    newsTab,
                    city,
                    pageIndex,
                    newsCount,
                    adCount
                )
            } else {
                getListDirect(channel, channelType, newsTab, city, pageIndex, newsCount, adCount)
            }
        }

        /**
         * Fetches a remote token with its appid. A null result becomes (null, null), which
         * getListDirect turns into TOKEN_ERROR.
         */
        private suspend fun getBaiduToken(): Pair<String?, String?> {
            val token = OblevelDataSource.getNewsToken("baidu")
            return if (token != null) {
                Pair(token.token, token.appid)
            } else {
                Pair(null, null)
            }
        }

        private suspend fun getListDirect(
            channel: String?,
            channelType: TabBean.ChannelType?,
            newsTab: String?,
            city: String?,
            pageIndex: Int,
            newsCount: Int,
            adCount: Int
        ): Triple<NewsResult, Pair<List<NewsBean>, List<NewsBean>?>?, Boolean> {
            LogUtil.i("getListDirect")
            DeviceInfoUtils.getOaid()
            val config = SdkAppInstance.appViewModel.sdkConfigLiveData.value?.baiduNewsConfig
                ?: return Triple(NewsResult.CONFIG_ERROR, null, false)
            var appSid = config.appSid
            var appToken = config.token
            var newAppSid: String? = null
            // The token from the config is preferred. A remote fetch happens only when it is null
            // or blank, and only then can the appSid change: the request pairs the token with it.
            if (appToken.isNullOrBlank()) {
                val token = getBaiduToken()
                appToken = token.first
                newAppSid = token.second
                // For example, a fetch returning (tokenA, null) keeps the configured appSid, while
                // (tokenA, idB) makes idB the appSid for the request and for tagging beans.
                appSid = newAppSid ?: appSid
            }
            // Covers both a failed fetch and a fetch that returned a blank token. In either case
            // no request is sent.
            if (appToken.isNullOrBlank()) {
                return Triple(NewsResult.TOKEN_ERROR, null, false)
            }
            // Reached only after a fetch, because the configured token was blank. The fetched
            // token and appSid are posted back so later calls skip the fetch. postValue applies
            // the update later on the main thread, so a call made before then may still fetch.
            if (config.token.isNullOrBlank()) {
                SdkAppInstance.appViewModel.sdkConfigLiveData.value?.let {
                    SdkAppInstance.appViewModel.sdkConfigLiveData.postValue(
                        it.copy(
                            baiduNewsConfig = config.copy(
                                token = appToken,
                                appSid = newAppSid ?: appSid
                            )
                        )
                    )
                }
            }
            // Channel types other than these three, and null, are requested as news.
            val contentType = when (channelType) {
                TabBean.ChannelType.NEWS -> BaiduRequest.ContentType.NEWS
                TabBean.ChannelType.VIDEO -> BaiduRequest.ContentType.VIDEO
                TabBean.ChannelType.SMALL_VIDEO -> BaiduRequest.ContentType.SMALL_VIDEO
                else -> BaiduRequest.ContentType.NEWS
            }
            val request = BaiduRequest.generateRequest(
                token = appToken,
                appSid = appSid,
                network = channel,
                contentType = contentType,
                city = city,
                index = pageIndex,
                itemCount = newsCount,
                adCount = adCount
            )
            LogUtil.i("request:${SdkAppInstance.gson.toJson(request)}")
            try {
                // Only IOException is caught below. Any other exception from the call or from body
                // conversion reaches the caller.
                val response = baiduService.getList(request)
                // A non-2xx HTTP status is reported as NETWORK_ERROR, the same as a transport
                // failure.
                if (response.isSuccessful) {
                    val newsResponse = response.body()
                    val code = newsResponse?.baseResponse?.code
                    // Success needs a parsed body whose baseResponse code is 200. A null body or a
                    // null baseResponse falls to the error branch.
                    if (code == 200 && newsResponse != null) {
                        // Ads and items are converted with the same appSid that went into the
                        // request, which may be the fetched one.
                        val ads = BaiduResponse.toNewsBean(
                            newsResponse.ads,
                            channelType,
                            newsTab,
                            appSid
                        )
                        val items = BaiduResponse.toNewsBean(
                            newsResponse.items,
                            channelType,
                            newsTab,
                            appSid
                        )
                        return Triple(NewsResult.SUCCESS, Pair(items, ads), true)
                    } else {
                        // Only code 404 clears the stored token, so the next direct call fetches a
                        // new one. The new config is built from the snapshot read at the start of
                        // this call, with just the token set to null. Every other failure leaves
                        // the config unchanged.
                        if (newsResponse != null && newsResponse.baseResponse?.code == 404) {
                            //token失效了
                            SdkAppInstance.appViewModel.sdkConfigLiveData.value?.let {
                                SdkAppInstance.appViewModel.sdkConfigLiveData.postValue(
                                    it.copy(
                                        baiduNewsConfig = config.copy(
                                            token = null
                                        )
                                    )
                                )
                            }
                        }
                        return Triple(NewsResult.SERVER_ERROR, null, false)
                    }
                } else {
                    return Triple(NewsResult.NETWORK_ERROR, null, false)
                }
            } catch (e: IOException) {
                return Triple(NewsResult.NETWORK_ERROR, null, false)
            }
        }

        private suspend fun getListRedirect(
            channel: String?,
            channelType: TabBean.ChannelType?,
            newsTab: String?,
            city: String?,
            pageIndex: Int,
            newsCount: Int,
            adCount: Int
        ): Triple<NewsResult, Pair<List<NewsBean>, List<NewsBean>?>?, Boolean> {
            LogUtil.i("getListRedirect")
            val config = SdkAppInstance.appViewModel.sdkConfigLiveData.value?.baiduNewsConfig
                ?: return Triple(NewsResult.CONFIG_ERROR, null, false)
            // Read only to tag the converted beans; the relay request itself carries no token or
            // appSid.
            val appSid = config.appSid
            DeviceInfoUtils.getOaid()
            val contentType = when (channelType) {
                TabBean.ChannelType.NEWS -> BaiduRequest.ContentType.NEWS
                TabBean.ChannelType.VIDEO -> BaiduRequest.ContentType.VIDEO
                TabBean.ChannelType.SMALL_VIDEO -> BaiduRequest.ContentType.SMALL_VIDEO
                else -> BaiduRequest.ContentType.NEWS
            }
            // oaid is always sent as null on this path.
            val request = OblevelBaiduRequest.generateRequest(
                net = channel,
                contentType = contentType.value,
                city = city,
                index = pageIndex,
                itemCount = newsCount,
                adCount = adCount,
                oaid = null
            )
            LogUtil.i("request:${SdkAppInstance.gson.toJson(request)}")
            try {
                val response = oblevelService.getBaiduNews(request)
                if (response.isSuccessful) {
                    val newsResponse = response.body()
                    // The relay wraps the upstream reply: its own code must be 0 and the wrapped
                    // baseResponse code must be 200. If either check fails the result is
                    // SERVER_ERROR, and unlike the direct path, no token is cleared.
                    if (newsResponse != null && newsResponse.code == 0) {
                        val newsData = newsResponse.newsData
                        // The explicit null check lets newsData be used as non-null below, because
                        // the safe-call comparison alone does not smart-cast it.
                        if (newsData?.baseResponse?.code == 200 && newsData != null) {
                            val ads = BaiduResponse.toNewsBean(
                                newsData.ads,
                                channelType,
                                newsTab,
                                appSid
                            )
                            val items =
                                BaiduResponse.toNewsBean(
                                    newsData.items,
                                    channelType,
                                    newsTab,
                                    appSid
                                )
                            return Triple(NewsResult.SUCCESS, Pair(items, ads), true)
                        } else {
                            return Triple(NewsResult.SERVER_ERROR, null, false)
                        }
                    } else {
                        return Triple(NewsResult.SERVER_ERROR, null, false)
                    }
                } else {
                    return Triple(NewsResult.NETWORK_ERROR, null, false)
                }
            } catch (e: IOException) {
                return Triple(NewsResult.NETWORK_ERROR, null, false)
            }
        }
    }
}
