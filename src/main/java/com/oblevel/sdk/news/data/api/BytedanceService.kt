/*
 * Retrofit suspend endpoints for fetching a token, feed items and video URLs, and for sending
 * show, dislike and other action reports. The requests use three encodings: form fields taken from
 * a map, query maps, and JSON bodies. Every call returns the raw Response for the caller to
 * unpack.
 */
package com.oblevel.sdk.news.data.api

import com.oblevel.sdk.news.data.model.bytedance.BaseResponse
import com.oblevel.sdk.news.data.model.bytedance.BytedanceAccessTokenResponse
import com.oblevel.sdk.news.data.model.bytedance.BytedanceDislikeRequest
import com.oblevel.sdk.news.data.model.bytedance.BytedanceResponse
import com.oblevel.sdk.news.data.model.bytedance.BytedanceShowReportRequest
import com.oblevel.sdk.news.data.model.bytedance.BytedanceVideoResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface BytedanceService {

	companion object {
		const val URL = "https://open.snssdk.com/"
	}

	/** 获取accessToken */
	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST("access_token/register/wap/v4/")
	suspend fun getAccessToken(@FieldMap request: HashMap<String, Any>): Response<BytedanceAccessTokenResponse>

	/** 获取信息流 */
	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST("data/stream/v3/")
	suspend fun getList(@FieldMap request: HashMap<String, Any>): Response<BytedanceResponse>

	/** 获取视频URL */
	@GET("data/video/url/v1/")
	suspend fun getVideoUrl(@QueryMap request: Map<String, String>): Response<BytedanceVideoResponse>

	/** 曝光上报 */
	@Headers("Content-Type: application/json")
	@POST("user/action/log/show/v1/")
	suspend fun doShowReport(@QueryMap params: Map<String, String>, @Body request: BytedanceShowReportRequest): Response<BaseResponse>

	/** 不喜欢上报 */
	@Headers("Content-Type: application/json")
	@POST("user/action/batch/v1/")
	suspend fun doDislikeReport(@QueryMap params: Map<String, String>, @Body request: BytedanceDislikeRequest): Response<BaseResponse>

	/** 点击、关闭、点赞取消点赞等上报 */
	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST("user/action/log/{action}/v1/")
	suspend fun doReport(@Path("action") action: String, @FieldMap request: Map<String, String>): Response<BaseResponse>

}
