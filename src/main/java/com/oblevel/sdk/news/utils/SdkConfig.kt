package com.oblevel.sdk.news.utils

import com.google.gson.JsonParseException
import com.oblevel.sdk.news.data.OblevelDataSource
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsConfigResponse.AdConfig
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsConfigResponse.Channel
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The SDK's remote config as held in SdkAppViewModel.sdkConfigLiveData.
 *
 * @property getConfigStatus state of the last config request
 * @property channelConfigMap tabs per page type ("news", "video", "lvideo"), in display order
 * @property tabChannelConfigMap paging and ads of the tabs per page type
 */
data class SdkConfig(
    val getConfigStatus: GetConfigStatus = GetConfigStatus.INIT,
    val channelConfigMap: Map<String, ChannelConfig>? = null,
    val tabChannelConfigMap: Map<String, List<TabChannelConfig>>? = null,
    val baiduNewsConfig: BaiduNewsConfig? = null,
    val baiduNewsSdkConfig: BaiduNewsSdkConfig? = null,
) {

    enum class GetConfigStatus { INIT, PROCESSING, SUCCESS, FAILED }

    /**
     * Tabs of one page type. isChanged is true once the user reordered them; only then is the
     * saved order applied to the next config.
     */
    data class ChannelConfig(
        val isChanged: Boolean,
        val channels: List<TabBean>,
    )

    /**
     * What the channel file (ChannelConfigUtils) holds.
     */
    data class AppChannelConfig(
        val channelConfigMap: Map<String, ChannelConfig>,
    )

    /**
     * Paging and ads of one tab. positionList codes: 0 news item, 1 ad if one is loaded, 2 ad slot.
     */
    data class TabChannelConfig(
        val title: String,
        val perCount: Int?,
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
     * Baidu content API. redirect true sends requests through the SDK's backend.
     */
    data class BaiduNewsConfig(
        val appSid: String,
        val token: String?,
        val redirect: Boolean?,
    )

    /**
     * Baidu content SDK (CPU).
     */
    data class BaiduNewsSdkConfig(
        val appSid: String,
    )

    companion object {

        /**
         * Posts PROCESSING, then requests the config on IO and posts SUCCESS with it or FAILED.
         */
        @OptIn(DelicateCoroutinesApi::class)
        fun initSdkConfig() {
            val liveData = SdkAppInstance.appViewModel.sdkConfigLiveData
            liveData.postValue(SdkConfig(GetConfigStatus.PROCESSING))
            GlobalScope.launch(Dispatchers.IO) {
                val response = OblevelDataSource.getNewsConfig()
                if (response == null) {
                    liveData.postValue(SdkConfig(GetConfigStatus.FAILED))
                    return@launch
                }
                LimitUtils.setup(response.limitRules)
                val remoteMap = response.channelConfig ?: emptyMap()
                val localMap = readLocalChannelConfig()?.channelConfigMap
                val channelConfigMap = remoteMap.mapValues { (type, tabs) ->
                    val remote = tabs.map { it.toTabBean() }
                    val local = localMap?.get(type)
                    // The user's order is kept only for page types the user reordered.
                    val channels = if (local?.isChanged == true) {
                        ChannelConfigUtils.getResolvedChannelConfig(local.channels, remote) ?: emptyList()
                    } else {
                        remote
                    }
                    ChannelConfig(
                        local?.isChanged == true,
                        channels.mapIndexed { index, tab -> tab.copy(position = index) }
                    )
                }
                liveData.postValue(
                    SdkConfig(
                        GetConfigStatus.SUCCESS,
                        channelConfigMap,
                        remoteMap.mapValues { (_, tabs) -> tabs.map { it.toTabChannelConfig() } },
                        response.baiduNewsConfig,
                        response.baiduNewsSdkConfig,
                    )
                )
            }
        }

        private fun Channel.toTabBean() = TabBean(
            title = title,
            channel = channel,
            inactive = inactive ?: false,
            channelType = channelType,
            perCount = perCount ?: 10,
            newsSource = newsSource,
            isLocalChannel = isLocalChannel ?: false,
            isReliaoChannel = isReliaoChannel ?: false,
            extend = extend,
        )

        private fun Channel.toTabChannelConfig() = TabChannelConfig(
            title,
            perCount,
            positionList,
            nativeAdConfig,
            selfAdConfig,
            detailAdConfig,
            news1AdConfig,
            news2AdConfig,
            video1AdConfig,
            video2AdConfig,
            drawNativeAdConfig,
            gridDrawAdConfig,
            gridDrawNativeAdConfig,
        )

        /**
         * The saved channel order; an unreadable file is deleted and gives null.
         */
        private fun readLocalChannelConfig(): AppChannelConfig? {
            val context = SdkAppInstance.applicationContext
            return try {
                SdkAppInstance.gson.fromJson(
                    ChannelConfigUtils.readConfigFromFile(context),
                    AppChannelConfig::class.java
                )
            } catch (e: JsonParseException) {
                ChannelConfigUtils.deleteConfigFile(context)
                null
            }
        }

        /**
         * Tabs of a page type in display order, or null before a config arrived.
         */
        fun getTabConfig(type: String): List<TabBean>? {
            return SdkAppInstance.appViewModel.sdkConfigLiveData.value?.channelConfigMap?.get(type)?.channels
        }

        /**
         * The server entry of the tab with the same title in this page type.
         */
        fun getTabChannelConfig(type: String, tabBean: TabBean): TabChannelConfig? {
            return SdkAppInstance.appViewModel.sdkConfigLiveData.value?.tabChannelConfigMap?.get(type)
                ?.firstOrNull { it.title == tabBean.title }
        }
    }
}
