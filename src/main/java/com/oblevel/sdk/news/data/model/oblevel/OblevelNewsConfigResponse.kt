package com.oblevel.sdk.news.data.model.oblevel

import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.SdkConfig

/**
 * The SDK config. code 0 is success.
 *
 * @property channelConfig the tabs of each list type ("news", "video", "lvideo"), in order
 */
data class OblevelNewsConfigResponse(
    val code: Int,
    val msg: String?,
    val baiduNewsConfig: SdkConfig.BaiduNewsConfig?,
    val baiduNewsSdkConfig: SdkConfig.BaiduNewsSdkConfig?,
    val limitRules: LimitRules?,
    val channelConfig: Map<String, List<Channel>>?,
) {

    /**
     * Click limits: each rule allows limit clicks in seconds; failCount failed refreshes ask for
     * a captcha of one of captchaType.
     */
    data class LimitRules(
        val rules: List<Rule>?,
        val failCount: Int?,
        val captchaType: List<String>?,
    )

    data class Rule(
        val seconds: Int,
        val limit: Int,
    )

    /**
     * One tab (the TabBean fields) with its page size and ads. positionList gives the row kinds
     * of a page in order: 0 news, 1 an ad if one is loaded, 2 an ad.
     */
    data class Channel(
        val title: String,
        val channel: String,
        val inactive: Boolean?,
        val channelType: TabBean.ChannelType,
        val perCount: Int?,
        val newsSource: NewsBean.NewsSource,
        val isLocalChannel: Boolean?,
        val isReliaoChannel: Boolean?,
        val extend: TabBean.Extend?,
        val positionList: List<Int>?,
        val nativeAdConfig: AdConfig?,
        val selfAdConfig: AdConfig?,
        val detailAdConfig: AdConfig?,
        val news1AdConfig: AdConfig?,
        val news2AdConfig: AdConfig?,
        val video1AdConfig: AdConfig?,
        val video2AdConfig: AdConfig?,
        val drawNativeAdConfig: AdConfig?,
        val gridDrawAdConfig: AdConfig?,
        val gridDrawNativeAdConfig: AdConfig?,
    )

    /**
     * @property source the ad platform, AdBean.AdSource.value ("fenvezo", "toutiao")
     * @property location the ad rows of a page
     */
    data class AdConfig(
        val source: String?,
        val location: List<Int>?,
        val extend: AdExtend?,
    )

    data class AdExtend(
        val slot: String?,
    )
}
