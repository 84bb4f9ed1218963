package com.oblevel.sdk.news.ui

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.oblevel.sdk.news.data.bean.NewsBean.NewsSource
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.CityPreferencesUtil

/**
 * One page per tab. Pages keep the user-visible-hint behaviour they load by, and getItem gives the
 * page in the pager (or the one it will add), so NewsFragment can reach the page shown.
 */
@Suppress("DEPRECATION")
internal class NewsPagerAdapter(
    fm: FragmentManager,
    dataList: List<TabBean>,
    private val mType: String,
    private val mCity: String?
) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    var mDataList: List<TabBean> = dataList
        private set

    /**
     * Pages by item id; a tab keeps its id and so its page when the tabs are reordered.
     */
    private val mFragments = mutableMapOf<Long, SubNewsFragment>()

    fun setDataList(dataList: List<TabBean>) {
        mDataList = dataList
    }

    override fun getCount(): Int = mDataList.size

    override fun getItem(position: Int): SubNewsFragment {
        val tab = mDataList[position]
        return mFragments.getOrPut(getItemId(position)) { newPage(tab) }
    }

    private fun newPage(tab: TabBean): SubNewsFragment = when {
        tab.newsSource == NewsSource.BYTEDANCE_DSP -> BytedanceDspSubNewsFragment.newInstance(tab, mType)
        tab.newsSource == NewsSource.KS -> KsSubNewsFragment.newInstance(tab, mType)
        tab.newsSource == NewsSource.BYTEDANCE_NOVEL -> BytedanceNovelSubNewsFragment.newInstance(tab, mType)
        tab.newsSource == NewsSource.BAIDU_CPU && tab.channelType == TabBean.ChannelType.VIDEO ->
            BaiduCpuVideoFragment.newInstance(tab, mType)
        !tab.extend?.url.isNullOrBlank() -> WebSubNewsFragment.newInstance(tab, mType)
        else -> CommonSubNewsFragment.newInstance(tab, mType, mCity)
    }

    /**
     * The pager may find a page the fragment manager kept or restored; that one is the page then.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as SubNewsFragment
        mFragments[getItemId(position)] = fragment
        return fragment
    }

    override fun getItemId(position: Int): Long {
        val tab = mDataList[position]
        return "${tab.newsSource}/${tab.channel}/${tab.title}".hashCode().toLong()
    }

    /**
     * A page moves with its tab; the page of a tab no longer listed goes.
     */
    override fun getItemPosition(`object`: Any): Int {
        val id = mFragments.entries.firstOrNull { it.value === `object` }?.key
        val position = (0 until count).firstOrNull { getItemId(it) == id }
        return position ?: POSITION_NONE
    }

    /**
     * The local tab is titled with the city once one is known.
     */
    override fun getPageTitle(position: Int): CharSequence {
        val tab = mDataList[position]
        if (!tab.isLocalChannel) return tab.title
        val city = if (mCity.isNullOrBlank()) CityPreferencesUtil.currentCity else mCity
        return if (city.isBlank()) tab.title else city
    }
}
