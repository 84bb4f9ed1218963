/*
 * Retrofit suspend endpoints of the SDK's own backend, each a POST with a request body: a news
 * list, tab configuration, hot keywords, news and ad tokens, and news and ad action reports. Every
 * method returns the raw Response, so the HTTP status and a null body are left for callers to
 * check.
 */
package com.oblevel.sdk.news.data.api

import com.oblevel.sdk.news.data.model.oblevel.HotNewsResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelBaiduRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsActionRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsConfigResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsListConfigRequest
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsTokenResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelResponse
import com.oblevel.sdk.news.data.model.oblevel.OblevelTokenRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface OblevelService {

	companion object {
		/**
		 * This base URL carries a port and a path segment; Retrofit resolves the relative paths
		 * after its trailing api/ segment, so no path below may start with a slash.
		 */
		const val URL = "https://ifapi.feedsdk.example:7820/api/"
	}

	/** 获取百度新闻 */
	@POST("baidunews")
	suspend fun getBaiduNews(@Body request: OblevelBaiduRequest): Response<OblevelNewsResponse>

	/** 获取信息流 tab 配置 */
	@POST("newslistconfig")
	suspend fun getNewsConfig(@Body request: OblevelNewsListConfigRequest): Response<OblevelNewsConfigResponse>

	/** 获取热门关键词 */
	@POST("hotnews")
	suspend fun getHotNews(@Body request: OblevelNewsListConfigRequest): Response<HotNewsResponse>

	/** 获取令牌 */
	@POST("newstoken")
	suspend fun getNewsToken(@Body request: OblevelTokenRequest): Response<OblevelNewsTokenResponse>

	/** 获取广告令牌 */
	@POST("advertoken")
	suspend fun getAdToken(@Body request: OblevelTokenRequest): Response<OblevelResponse>

	/** 新闻行为上报 */
	@POST("newsaction")
	suspend fun reportNewsAction(@Body request: OblevelNewsActionRequest): Response<OblevelResponse>

	/** 广告行为上报 */
	@POST("adveraction")
	suspend fun reportAdverAction(@Body request: OblevelAdActionRequest): Response<OblevelResponse>
}
