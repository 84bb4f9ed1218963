/*
 * Retrofit suspend endpoints that POST a BaiduRequest body and return the raw Response, leaving
 * status and null-body checks to callers.
 */
package com.oblevel.sdk.news.data.api

import com.oblevel.sdk.news.data.model.baidu.BaiduRequest
import com.oblevel.sdk.news.data.model.baidu.BaiduResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface BaiduService {

	companion object {
		/**
		 * Retrofit base URL; it must end with a slash for the relative paths below to resolve
		 * against it.
		 */
		const val URL = "https://cpu-openapi.baidu.com/"
	}

	/** 获取信息流 */
	@Headers("Content-Type:application/json")
	@POST("api/v2/data/list")
	suspend fun getList(@Body request: BaiduRequest): Response<BaiduResponse>

	/** 搜索 */
	@POST("api/v2/data/related")
	suspend fun search(@Body request: BaiduRequest): Response<BaiduResponse>

}
