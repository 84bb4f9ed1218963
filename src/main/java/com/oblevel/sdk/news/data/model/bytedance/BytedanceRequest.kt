package com.oblevel.sdk.news.data.model.bytedance

import com.oblevel.sdk.news.H5Helper
import com.oblevel.sdk.news.data.BytedanceDataSource
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.BYTEDANCE_ACCESS_TOKEN
import com.oblevel.sdk.news.utils.NewsResult
import com.oblevel.sdk.news.utils.Preference
import com.oblevel.sdk.news.utils.Utils
import java.io.IOException

/**
 * The Toutiao stream request. Every call carries the access token and a timestamp. The token is
 * handed out by the SDK's backend (H5Helper) and kept in the preferences.
 */
class BytedanceRequest {
    companion object {

        private var storedToken: String by Preference(BYTEDANCE_ACCESS_TOKEN, "")

        /**
         * The stored token, else a new one from the backend. Null when none can be had. Blocks
         * while the backend is asked.
         */
        fun getAccessToken(): String? {
            if (storedToken.isEmpty()) {
                H5Helper.getH5Info()
            }
            return storedToken.ifEmpty { null }
        }

        /**
         * One page of the category. The third value is has_more. An error answer drops the stored
         * token, so the next call asks the backend for a new one.
         */
        suspend fun getList(
            category: String?,
            channelType: TabBean.ChannelType?,
            newsTab: String?,
            city: String?,
        ): Triple<NewsResult, List<NewsBean>, Boolean> {
            try {
                val token = getAccessToken() ?: return Triple(NewsResult.TOKEN_ERROR, emptyList(), false)
                val params = HashMap<String, Any>(commonParams(token))
                params["category"] = category ?: "__all__"
                city?.let { params["city"] = it }
                val response = BytedanceDataSource.threeSecondBytedanceService.getList(params)
                if (!response.isSuccessful) {
                    return Triple(NewsResult.NETWORK_ERROR, emptyList(), false)
                }
                val body = response.body() ?: return Triple(NewsResult.SERVER_ERROR, emptyList(), false)
                if (body.ret != 0) {
                    storedToken = ""
                    return Triple(NewsResult.SERVER_ERROR, emptyList(), false)
                }
                val list = body.data?.map {
                    it.toNewsBean(category, channelType ?: TabBean.ChannelType.NEWS, newsTab ?: "")
                } ?: emptyList()
                return Triple(NewsResult.SUCCESS, list, body.has_more == true)
            } catch (e: IOException) {
                return Triple(NewsResult.NETWORK_ERROR, emptyList(), false)
            }
        }
    }
}

/**
 * access_token and timestamp.
 */
internal fun commonParams(accessToken: String): HashMap<String, String> {
    return hashMapOf(
        "access_token" to accessToken,
        "timestamp" to Utils.getTimestamp().toString(),
    )
}

/**
 * Sends one action log; null values are left out. Null when no access token can be had or the
 * answer has no body.
 */
suspend fun doReport(action: ACTION, params: Map<String, String?>): BaseResponse? {
    val token = BytedanceRequest.getAccessToken() ?: return null
    val map = commonParams(token)
    params.forEach { (key, value) ->
        if (value != null) map[key] = value
    }
    return BytedanceDataSource.oneSecondBytedanceService.doReport(action.value, map).body()
}
