/*
 * Drives one news tab's feed: it loads a page of news items and custom items in parallel, merges
 * them with ads according to the tab's slot layout, and publishes the result through LiveData.
 * getNewsList owns the page load and, once the page is published, hands off to getAdList, which
 * requests the ads still missing and splices them into the list already shown. mLoadStatus blocks
 * overlapping page loads and mLoadingAd blocks overlapping ad loads. mAdList carries unplaced ads
 * from one pass to the next. The suspend get* wrappers move the load* functions onto the IO
 * dispatcher.
 */
package com.oblevel.sdk.news.ui

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.oblevel.sdk.news.data.bean.AdBean
import com.oblevel.sdk.news.data.bean.FenvezoAdBaseBean
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.BytedanceNewsBean
import com.oblevel.sdk.news.data.bean.CustomBaseBean
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.model.oblevel.ReportResult
import com.oblevel.sdk.news.data.model.oblevel.OblevelAdActionRequest
import com.oblevel.sdk.news.provider.CustomProvider
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.Utils
import com.oblevel.sdk.utils.LogUtil
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The optional customProvider gets a loadResult callback after each page load, whether it succeeds
 * or fails.
 */
internal class SubNewsViewModel(internal val customProvider: CustomProvider?) : BaseSubNewsViewModel() {

    /**
     * Holds the page-load state; its PROCESSING value is what blocks a second getNewsList call,
     * and it is set with setValue, so that first set must happen on the main thread.
     */
    val mLoadStatus = MutableLiveData<LoadStatusInfo>()

    /**
     * Current feed: replaced on refresh, extended on load more, re-posted with ads inserted by
     * getAdList and shortened by removeAt.
     */
    val mNewsInfo = MutableLiveData<NewsInfo>()

    /**
     * Ads fetched but not yet placed; getAdList appends new ones and removes those it inserts, so
     * leftovers are reused on the next page and reduce how many ads are requested.
     */
    private val mAdList = Collections.synchronizedList<BaseBean>(mutableListOf())

    /**
     * Advanced only after a page load returns at least one news item.
     */
    internal var pageIndex = 1
    /**
     * Collects the AdBeans of the list being discarded on refresh.
     */
    val mUselessAdList = Collections.synchronizedList<AdBean>(mutableListOf())

    /**
     * Set while an ad load runs so getAdList skips overlapping calls; each exit path of that load
     * resets it.
     */
    @Volatile
    var mLoadingAd = AtomicBoolean(false)

    var mCity: String? = null

    /**
     * Refresh: the page result replaces the whole feed.
     */
    fun init(activity: Activity) {
        getNewsList(activity)
    }

    /**
     * The page result is appended after the current list.
     */
    fun loadMore(activity: Activity) {
        getNewsList(activity, false)
    }

    /**
     * Works on a copy of the current list; a position at or past the end leaves the feed
     * unchanged, otherwise the shortened list is posted with startPosition 0.
     */
    fun removeAt(position: Int) {
        val list = mNewsInfo.value?.list ?: emptyList()
        val newList = list.toMutableList()
        if (newList.size > position) {
            newList.removeAt(position)
            mNewsInfo.postValue(NewsInfo(newList, 0))
        }
    }

    /**
     * Together with the PROCESSING check this lets only one page load run; the state stays
     * PROCESSING until the coroutine posts a result, and nothing happens when no tab bean is set.
     */
    @Synchronized
    private fun getNewsList(
        activity: Activity,
        isInit: Boolean = true
    ) {
        LogUtil.i("isInit:$isInit;mLoadStatus:${mLoadStatus.value}")
        if (mLoadStatus.value?.status == LoadStatus.PROCESSING) {
            return
        }
        val tabBean = mTabBean ?: return
        mLoadStatus.value = LoadStatusInfo(LoadStatus.PROCESSING, 0)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Example: perCount 10 with two native ad locations and one self-render location
                // leaves newsCount 7; without a config 10 news items are requested.
                val perCount = mTabChannelConfig?.perCount ?: 10
                val adCount = mTabChannelConfig?.nativeAdConfig?.location?.size ?: 0
                //自渲染
                val selfRenderCount = mTabChannelConfig?.selfAdConfig?.location?.size ?: 0
                val newsCount = perCount - adCount - selfRenderCount
                AnalyticsUtil.doRequestReport(tabBean.newsSource, newsCount, selfRenderCount, tabBean.title)
                // News and custom items load concurrently; both results are awaited before
                // anything is published.
                val newsListTripAsync = async { loadNewsResult(tabBean = tabBean, newsCount = newsCount, selfRenderCount = selfRenderCount, activity = activity) }
                val customResultAsync = async { loadCustomResult(tabBean = tabBean, isInit = isInit) }

                val newsListTrip: Triple<List<BaseBean>, List<BaseBean>?, Boolean>? = newsListTripAsync.await()
                val customList = customResultAsync.await()

                // A null result counts as a failed request; any custom items already loaded are
                // dropped.
                if (newsListTrip == null) {
                    AnalyticsUtil.doRequestReport(tabBean.newsSource, 0, 0, tabBean.title, ReportResult.FAIL)
                    mLoadStatus.postValue(
                        LoadStatusInfo(
                            if (isInit) LoadStatus.REFRESH_FAILED else LoadStatus.LOAD_MORE_FAILED,
                            0
                        )
                    )
                    customProvider?.loadResult(false, tabBean, isInit)
                    return@launch
                }
                // Drops Bytedance items whose title equals this fixed string.
                val newsList =
                    newsListTrip.first.filterNot { it is BytedanceNewsBean && "精彩小视频" == it.title }
                val justAdList = newsListTrip.second
                val hasMore = newsListTrip.third
                // On refresh the current list is re-posted unchanged so observers get a fresh
                // value; on load more an empty page is reported as no more data.
                if (newsList.isEmpty()) {
                    AnalyticsUtil.doRequestReport(tabBean.newsSource, 0, 0, tabBean.title, ReportResult.FAIL)
                    if (isInit) {
                        val list = mNewsInfo.value?.list ?: emptyList()
                        mNewsInfo.postValue(NewsInfo(list, 0))
                    }
                    mLoadStatus.postValue(LoadStatusInfo(if (isInit) LoadStatus.REFRESH_FAILED else LoadStatus.LOAD_MORE_NO_MORE, 0))
                    customProvider?.loadResult(false, tabBean, isInit)
                    return@launch
                }
                pageIndex++
                AnalyticsUtil.doRequestReport(tabBean.newsSource, newsList.size, justAdList?.size, tabBean.title, ReportResult.SUCCESS)
                // Returns the merged list and the number of ad slots left empty, which drives how
                // many ads getAdList requests.
                val newNewsList = sortNewsAndAd(newsList, justAdList)
                val list = newNewsList.first.toMutableList()
                // Inserting in ascending position order makes each position an index into the
                // final page; a position beyond the current size throws, and the catch then
                // reports a failed load.
                customList?.sortedBy { it.position }?.forEach {
                    list.add(it.position, it)
                }
                // Counted before old items are prepended, so it is the number of items this page
                // adds, reported as the status size.
                val startPosition = list.size
                var startIndex = 0
                // Empty slots minus ads already cached: 3 empty slots and 1 cached ad request 2
                // ads; zero or less requests none.
                val adSize = newNewsList.second - mAdList.size
                // For load more, startIndex marks where the new page begins once the old list is
                // prepended.
                if (!isInit) {
                    val oldList = mNewsInfo.value?.list ?: emptyList()
                    startIndex = oldList.size
                    list.addAll(0, oldList)
                } else {
                    // On refresh the old list is discarded, so its ads are moved to
                    // mUselessAdList.
                    mNewsInfo.value?.list?.forEach {
                        if (it is AdBean) {
                            synchronized(mUselessAdList) {
                                mUselessAdList.add(it)
                            }
                        }
                    }
                }
                // Set on the main thread and awaited rather than posted, so mNewsInfo.value
                // already holds this list when getAdList reads it below.
                withContext(Dispatchers.Main) { mNewsInfo.value = NewsInfo(list, startIndex) }
                mLoadStatus.postValue(LoadStatusInfo(if (isInit) LoadStatus.REFRESH_SUCCESS else LoadStatus.LOAD_MORE_SUCCESS, startPosition, hasMore))
                customProvider?.loadResult(true, tabBean, isInit)
                // Stops before ad loading if viewModelScope was cancelled.
                if (!isActive) return@launch
                getAdList(activity, adSize, tabBean.title, customList)
            } catch (e: Throwable) {
                // Any exception in this load posts the failure status and notifies the provider.
                mLoadStatus.postValue(LoadStatusInfo(if (isInit) LoadStatus.REFRESH_FAILED else LoadStatus.LOAD_MORE_FAILED, 0))
                customProvider?.loadResult(false, tabBean, isInit)
            }
        }
    }

    /**
     * Walks the tab's slot codes: 0 takes the next news item, 1 takes the next ad or counts an
     * empty slot, 2 always counts an empty slot. Example: codes [0,0,1,0,2] with 3 news and no ads
     * give news0, news1, news2 and 1 empty slot; the walk stops after the last news item, so the
     * trailing 2 is not counted. Unplaced ads are appended at the end.
     */
    private fun sortNewsAndAd(newsList: List<BaseBean>, adList: List<BaseBean>?): Pair<List<BaseBean>, Int> {
        // Without a slot layout the news list is returned unchanged and no ads are requested.
        val positionList = mTabChannelConfig?.positionList ?: return Pair(newsList, 0)
        val newNewsList = mutableListOf<BaseBean>()
        var emptyAdSlotCount = 0
        var newsIndex = 0
        var adIndex = 0
        for (slotCode in positionList) {
            when (slotCode) {
                0 -> {
                    newNewsList.add(newsList[newsIndex++])
                    if (newsIndex == newsList.size) {
                        break
                    }
                }

                1 -> {
                    if (adList != null && adIndex < adList.size) {
                        newNewsList.add(adList[adIndex++])
                    } else {
                        emptyAdSlotCount++
                    }
                }

                2 -> {
                    emptyAdSlotCount++
                }
            }
        }
        if (adList != null && adIndex < adList.size) {
            newNewsList.addAll(adList.subList(adIndex, adList.size))
        }
        return Pair(newNewsList, emptyAdSlotCount)
    }

    /**
     * Requests up to nativeAdCount native ads, then inserts cached ads into the published list
     * from its startPosition following the slot codes; code 1 places an ad only over a non-ad
     * NewsBean, code 2 always places one.
     */
    private fun getAdList(
        activity: Activity,
        nativeAdCount: Int = 0,
        newsTab: String?,
        customList: List<CustomBaseBean>?
    ) {
        if (SdkAppInstance.review) {
            return
        }
        // getAndSet claims the flag atomically; a call made while another ad load runs returns at
        // once.
        if (mLoadingAd.getAndSet(true)) {
            return
        }
        val tabBean = mTabBean
        if (tabBean == null) {
            mLoadingAd.set(false)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val fdCount = Utils.getFdCount()
                LogUtil.i("fdCount:$fdCount")
                // No ads are requested while Utils.getFdCount reports more than 750.
                if (fdCount > 750) {
                    mLoadingAd.set(false)
                    return@launch
                }

                //广告加载
                val nativeAdConfig = mTabChannelConfig?.nativeAdConfig
                LogUtil.i("nativeAdConfig:${nativeAdConfig}")
                // Small-video tabs and tabs without a native ad slot id get no ads.
                if (tabBean.channelType != TabBean.ChannelType.SMALL_VIDEO) {
                    val slotId = nativeAdConfig?.extend?.slot
                    if (nativeAdConfig != null && slotId != null) {
                        LogUtil.i("getAdList:nativeAdCount:$nativeAdCount")
                        // When no ads are needed the request is skipped, but cached ads are still
                        // placed below.
                        if (nativeAdCount > 0) {
                            val source = nativeAdConfig.source
                            doAdRequestReport(slotId, source, null, nativeAdCount, newsTab)
                            val requestAdList = when (source) {
                                AdBean.AdSource.FENVEZO.value -> getFenvezoAdList(activity, tabBean.channelType, tabBean.title, slotId, nativeAdCount)
                                AdBean.AdSource.BYTEDANCE.value -> getBytedanceAdList(activity, tabBean.channelType, tabBean.title, slotId, nativeAdCount)
                                else -> emptyList()
                            }
                            LogUtil.i("adList.size:${requestAdList.size}")
                            // The ad source name of the first Fenvezo ad is reported as the
                            // sub-source; other results report none.
                            val subSource = if (requestAdList.firstOrNull() is FenvezoAdBaseBean)
                                (requestAdList.first() as FenvezoAdBaseBean).nativeAdsResponse.adSource.name else null
                            doAdRequestReport(
                                slotId,
                                source,
                                subSource,
                                requestAdList.size,
                                newsTab,
                                if (requestAdList.isNotEmpty()) ReportResult.SUCCESS else ReportResult.FAIL
                            )
                            synchronized(mAdList) {
                                mAdList.addAll(requestAdList)
                            }
                        }
                        val list = mNewsInfo.value?.list
                        // Nothing is inserted when the feed is empty or no ads are cached.
                        if (list == null || list.isEmpty() || mAdList.size <= 0) {
                            mLoadingAd.set(false)
                            return@launch
                        }
                        //添加广告
                        val newsInfo = mNewsInfo.value
                        // startPosition marks where the latest page starts, so only its slots
                        // receive ads.
                        val startIndex = newsInfo?.startPosition ?: 0
                        val newList = newsInfo?.list?.toMutableList() ?: emptyList<BaseBean>().toMutableList()
                        val positionList = mTabChannelConfig?.positionList
                        if (positionList == null) {
                            mLoadingAd.set(false)
                            return@launch
                        }
                        var adPosition = 0
                        var index = 0
                        var firstAdPosition = -1
                        val adAddPositions = mutableListOf<Int>()
                        val addAdList = mutableListOf<BaseBean>()
                        // Each slot code maps to offset locationIndex from startIndex; slots past
                        // the list end, or reached after the cached ads run out, are skipped.
                        positionList.forEachIndexed { locationIndex, slotCode ->
                            if (startIndex + locationIndex >= newList.size) {
                                return@forEachIndexed
                            }
                            if (adPosition >= mAdList.size) {
                                return@forEachIndexed
                            }
                            when (slotCode) {
                                0 -> {}
                                1 -> {
                                    val targetBean = newList[startIndex + index]
                                    if (targetBean is NewsBean && !targetBean.isAd) {
                                        val adBean = mAdList[adPosition]
                                        // Custom items placed before this slot push later items
                                        // down, so their count is added: with startIndex 20,
                                        // locationIndex 3 and one custom item at position 1, the
                                        // ad goes to index 24.
                                        val customSize = customList?.filter { it.position < locationIndex }?.size ?: 0
                                        val addIndex = startIndex + locationIndex + customSize
                                        newList.add(addIndex, adBean)
                                        if(firstAdPosition==-1){
                                            firstAdPosition = addIndex
                                        }
                                        adAddPositions.add(addIndex)
                                        addAdList.add(adBean)
                                        adPosition++
                                    }
                                }

                                2 -> {
                                    val adBean = mAdList[adPosition]
                                    val customSize = customList?.filter { it.position < locationIndex }?.size ?: 0
                                    // Counts custom items up to the slot's already shifted
                                    // position: custom items at 1 and 4 with locationIndex 3 give
                                    // customSize 1 and shiftedCustomSize 2, so the ad goes to
                                    // startIndex plus 5.
                                    val shiftedCustomSize = customList?.filter { it.position <= (locationIndex + customSize) }?.size ?: 0
                                    val addIndex = startIndex + locationIndex + shiftedCustomSize
                                    newList.add(addIndex, adBean)
                                    if(firstAdPosition==-1){
                                        firstAdPosition = addIndex
                                    }
                                    adAddPositions.add(addIndex)
                                    addAdList.add(adBean)
                                    adPosition++
                                }
                            }
                            index++
                        }
                        // Only the placed ads leave the cache; the rest wait for the next page.
                        synchronized(mAdList) {
                            mAdList.removeAll(addAdList)
                        }
                        // Marks the update as an ad insertion, pointing startPosition at the first
                        // inserted ad (0 if none) and listing each insertion index.
                        mNewsInfo.postValue(NewsInfo(newList, if(firstAdPosition==-1) 0 else firstAdPosition, true, adAddPositions))
                        mLoadingAd.set(false)
                    }
                }
                // Also reached for small-video tabs or a missing slot id, releasing the flag.
                mLoadingAd.set(false)
            } catch (e: Throwable) {
                mLoadingAd.set(false)
            }
        }
    }

    /**
     * Reports a native-ad request or its outcome; reportResult is null for the report sent before
     * the request.
     */
    private fun doAdRequestReport(slotId: String?, adSource: String?, subSource: String?, count: Int, newsTab: String?, reportResult: ReportResult? = null) {
        val adver = OblevelAdActionRequest.Adver(
            count, null, slotId, adSource, subSource,
            null, OblevelAdActionRequest.Type.NATIVE_AD
        )
        AnalyticsUtil.doAdRequestReport(adver, newsTab, reportResult)
    }

    /**
     * Each news wrapper runs its loader on the IO dispatcher and returns the Triple getNewsList
     * consumes: items, optional ads and the has-more flag, or null, which getNewsList treats as
     * failure.
     */
    internal suspend fun getBytedanceNewsList(
        channel: String = "__all__",
        channelType: TabBean.ChannelType,
        newsTab: String,
        city: String? = null
    ): Triple<List<BaseBean>, List<BaseBean>?, Boolean>? {
        return withContext(Dispatchers.IO) {
            loadBytedanceNewsList(channel, channelType, newsTab, city)
        }
    }

    internal suspend fun getBaiduCpuList(
        activity: Activity,
        channel: String = "1022",
        channelType: TabBean.ChannelType,
        newsTab: String,
        city: String? = null,
        pageIndex: Int,
        count: Int
    ): Triple<List<BaseBean>, List<BaseBean>?, Boolean>? {
        return withContext(Dispatchers.IO) {
            loadBaiduCpuList(activity, channel, channelType, newsTab, city, pageIndex, count)
        }
    }

    internal suspend fun getBaiduNewsList(
        channel: String = "0000",
        channelType: TabBean.ChannelType,
        newsTab: String,
        city: String? = null,
        pageIndex: Int,
        newsCount: Int,
        adCount: Int
    ): Triple<List<BaseBean>, List<BaseBean>?, Boolean>? {
        return withContext(Dispatchers.IO) {
            loadBaiduNewsList(channel, channelType, newsTab, city, pageIndex, newsCount, adCount)
        }
    }


    internal suspend fun getHotNews(
        tabBean: TabBean
    ): Triple<List<BaseBean>, List<BaseBean>?, Boolean>? {
        return withContext(Dispatchers.IO) {
            loadHotNews(tabBean)
        }
    }

    /**
     * The ad wrappers return a list, possibly empty; getAdList chooses between them by the
     * config's source value.
     */
    private suspend fun getFenvezoAdList(
        activity: Activity,
        channelType: TabBean.ChannelType,
        newsTab: String?,
        slotId: String?,
        count: Int,
    ): List<BaseBean> {
        return withContext(Dispatchers.IO) {
            loadFenvezoAdList(activity, slotId, count, channelType, newsTab)
        }
    }

    private suspend fun getBytedanceAdList(
        activity: Activity,
        channelType: TabBean.ChannelType,
        newsTab: String?,
        slotId: String?,
        count: Int,
    ): List<BaseBean> {
        return withContext(Dispatchers.IO) {
            loadBytedanceAdList(activity, slotId, count, channelType, newsTab)
        }
    }

    /**
     * Returns a SubNewsViewModel carrying the given provider, whatever modelClass is requested.
     */
    internal class ViewModelFactory(private val customProvider: CustomProvider?) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SubNewsViewModel(customProvider) as T
        }
    }


    /**
     * size is the number of items a successful page added and 0 otherwise; hasMore comes from the
     * loader and defaults to true.
     */
    internal data class LoadStatusInfo(
        val status: LoadStatus,
        val size: Int,
        val hasMore: Boolean = true
    )

    /**
     * startPosition is where a new page begins, the first inserted ad for ad updates, or 0;
     * isAddAd and addPositions are set only by ad insertions.
     */
    internal data class NewsInfo(
        val list: List<BaseBean>,
        val startPosition: Int,
        val isAddAd: Boolean = false,
        val addPositions: List<Int> = emptyList()
    )

    /**
     * getNewsList posts PROCESSING, the refresh and load-more success and failure states, and
     * LOAD_MORE_NO_MORE for an empty page.
     */
    internal enum class LoadStatus {
        PROCESSING,
        REFRESH_NO_MORE,
        REFRESH_FAILED,
        REFRESH_SUCCESS,
        NORMAL,
        LOAD_MORE_NO_MORE,
        LOAD_MORE_FAILED,
        LOAD_MORE_SUCCESS,
    }
}
