/*
 * Hosts a tabbed channel page on a ViewPager, driven by the type, switch, city and indicator style
 * passed in its arguments. onCreateView builds or reuses a NewsPagerAdapter, then observes the
 * shared SDK config LiveData. A HintView shows progress, or a retry that reruns
 * SdkConfig.initSdkConfig, until the status is SUCCESS, and then SdkConfig.getTabConfig for the
 * type fills the pager and tab strip. Refresh, scroll-to-top, click forwarding, back handling and
 * visibility hints all go to the page fragment at the pager's current item. setTabLayout marks the
 * tabs as external, so the built-in top bar is hidden and its tab_layout is never looked up.
 */
package com.oblevel.sdk.news.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.provider.CustomProvider
import com.oblevel.sdk.news.provider.LocationStatus
import com.oblevel.sdk.news.ui.channel.EditChannelActivity
import com.oblevel.sdk.news.utils.OnVideoListener
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import com.oblevel.sdk.news.view.FlycoTabLayout.SlidingTabLayout
import com.oblevel.sdk.news.view.HintView
import com.oblevel.sdk.news.view.OblevelViewPager
import com.oblevel.sdk.utils.LogUtil

class NewsFragment : Fragment() {

    var mCustomProvider: CustomProvider? = null

    private lateinit var mTopLayout: RelativeLayout
    private lateinit var mRefreshData: ImageView
    /**
     * True once setTabLayout supplied an external tab strip, or when saved state restored "custom"
     * as true; while true, onCreateView never looks up tab_layout and the config observer never
     * shows the top bar.
     */
    private var mCustom = false
    /**
     * Null until onCreateView finds the built-in strip or setTabLayout supplies one, so every use
     * is null-safe.
     */
    private var mTabLayout: SlidingTabLayout? = null
    private lateinit var mViewPager: OblevelViewPager

    private var mType: String = "news"
    private var mSwitch: Boolean = false
    private lateinit var mHintView: HintView
    private var mCallback: (() -> Unit)? = null
    private var mCity: String? = null
    private var mIndicatorStyle: Int = 0

    /**
     * Cleared by the first SUCCESS config emission, so only that emission picks the "推荐" tab and
     * later ones fall back to the saved tab index.
     */
    private var isFirst = true
    var mOnVideoListener: OnVideoListener? = null

    var mTextSelectColor: Int? = null
    var mTextUnSelectColor: Int? = null

    /**
     * Created once per fragment instance and reattached in each onCreateView, so the tab list
     * survives a rebuilt view until the next config emission replaces it.
     */
    private var adapter: NewsPagerAdapter? = null

    companion object {
        const val ARGUMENT_CITY = "city"
        const val ARGUMENT_INDICATOR_STYLE = "indicatorStyle"
        const val ARGUMENT_TYPE = "type"
        const val ARGUMENT_SWITCH = "switch"

        /**
         * 新建一个Fragment实例
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            type: String = "news",
            switch: Boolean = false,
            city: String? = null,
            indicatorStyle: Int = 0
        ): NewsFragment {
            val fragment = NewsFragment()
            val bundle = Bundle()
            // Each value is read back in onCreateView on every view creation; a null city is
            // stored as a null string and reaches the adapter as null.
            bundle.putBoolean(ARGUMENT_SWITCH, switch)
            bundle.putString(ARGUMENT_TYPE, type)
            bundle.putString(ARGUMENT_CITY, city)
            bundle.putInt(ARGUMENT_INDICATOR_STYLE, indicatorStyle)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun isFirst(): Boolean {
        return isFirst
    }

    fun setFirst(first: Boolean) {
        isFirst = first
    }

    fun setInitCallback(callback: () -> Unit) {
        mCallback = callback
    }

    private fun onInit() {
        mCallback?.invoke()
    }

    fun setCustomProvider(customProvider: CustomProvider) {
        mCustomProvider = customProvider
    }

    /**
     * "currentTab" is written only when a tab strip exists; onCreateView and the config observer
     * read both keys back when the fragment is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mTabLayout?.currentTab?.let {
            outState.putInt("currentTab", it)
        }
        outState.putBoolean("custom", mCustom)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.oblevel_sdk_fragment_news, container, false)
        // A missing type falls back to the NEWS channel type value, and a missing style falls back
        // to 0, the underline style.
        mType = arguments?.getString(ARGUMENT_TYPE) ?: TabBean.ChannelType.NEWS.value
        mSwitch = arguments?.getBoolean(ARGUMENT_SWITCH) ?: false
        mCity = arguments?.getString(ARGUMENT_CITY)
        mIndicatorStyle = arguments?.getInt(ARGUMENT_INDICATOR_STYLE, 0) ?: 0
        mHintView = root.findViewById(R.id.hint_view)
        mViewPager = root.findViewById(R.id.view_pager)
        mTopLayout = root.findViewById(R.id.top)

        // Only a present saved state can override the field, so a value set earlier by
        // setTabLayout survives a fresh creation.
        savedInstanceState?.getBoolean("custom", false)?.let {
            mCustom = it
        }
        if (!mCustom) {
            mTabLayout = root.findViewById(R.id.tab_layout)
        } else {
            mTopLayout.visibility = View.GONE
        }
        // Applies the indicator style and any colours stored earlier to whichever tab strip was
        // just chosen; it does nothing if there is none.
        setTabTitleColor()
        mRefreshData = root.findViewById(R.id.refresh_init)
        // The refresh button appears only when the switch argument is true; a tap refreshes the
        // current page without changing tabs.
        mRefreshData.visibility = if (mSwitch) View.VISIBLE else View.GONE
        mRefreshData.setOnClickListener {
            refreshData()
        }
        if (adapter == null) {
            adapter = NewsPagerAdapter(
                childFragmentManager,
                emptyList<TabBean>(),
                mType,
                mCity
            )
        }
        mViewPager.adapter = adapter
        // Keeps one page on each side of the current one alive in the child fragment manager.
        mViewPager.offscreenPageLimit = 1
        mTabLayout?.setViewPager(mViewPager)
        mTabLayout?.setNeedNullTabNumber(1)
        SdkAppInstance.appViewModel.sdkConfigLiveData.observe(viewLifecycleOwner,
            { sdkConfig ->
                LogUtil.e("getConfigStatus:${sdkConfig?.getConfigStatus}")
                // A null config matches no branch and reaches the empty else, so the hint view
                // stays as it was.
                when {
                    sdkConfig?.getConfigStatus == SdkConfig.GetConfigStatus.PROCESSING -> {
                        mHintView.changeErrorView(
                            R.string.oblevel_processing,
                            R.mipmap.oblevel_sdk_config,
                            null,
                            null
                        )
                    }
                    sdkConfig?.getConfigStatus == SdkConfig.GetConfigStatus.FAILED ||
                            sdkConfig?.getConfigStatus == SdkConfig.GetConfigStatus.INIT -> {
                        mHintView.changeToNetworkErrorView {
                            SdkConfig.initSdkConfig()
                        }
                    }
                    sdkConfig?.getConfigStatus == SdkConfig.GetConfigStatus.SUCCESS -> {
                        mHintView.visibility = View.GONE
                        // An unknown type gives an empty list, which hides the built-in top bar
                        // and leaves the pager with no pages.
                        val tabConfig = SdkConfig.getTabConfig(mType) ?: emptyList()
                        if (!mCustom) {
                            // The top bar is shown only when there is more than one tab, and only
                            // when this fragment owns the tab strip.
                            if (tabConfig.size > 1) {
                                mTopLayout.visibility = View.VISIBLE
                            } else {
                                mTopLayout.visibility = View.GONE
                            }
                        }
                        //获取不为空且为热点小编频道的索引,未找到为-1
                        val hotIndex = tabConfig.indexOfFirst { it.isReliaoChannel }
                        mTabLayout?.setShowHotIndex(hotIndex, mType)
                        // On the first successful config of a new page the "推荐" tab is chosen. Later
                        // emissions, and a page made again, use the tab saved in the bundle passed
                        // to onCreateView. A missing tab
                        // gives -1, which fails the indices checks and leaves the position
                        // unchanged.
                        val tabPosition: Int =
                            if (isFirst() && savedInstanceState == null) {
                                tabConfig.indexOfFirst { item ->
                                    item.title == "推荐"
                                }
                            } else {
                                savedInstanceState?.getInt("currentTab", -1) ?: -1
                            }
                        // Cleared before the range checks, so even when no "推荐" tab exists, later
                        // emissions use the saved index instead.
                        setFirst(false)
                        // The index is written into the pager reflectively before the adapter gets
                        // the new list and is notified, and the tab strip is moved to it
                        // afterwards. For example, with tabs [关注, 推荐, 视频] on a fresh page, both
                        // end at 1; a restored currentTab of 5 with three tabs fails the check and
                        // changes nothing.
                        if (tabPosition in tabConfig.indices) {
                            setCurItem(tabPosition)
                        }
                        adapter?.setDataList(tabConfig)
                        adapter?.notifyDataSetChanged()
                        if (tabPosition in tabConfig.indices) {
                            mTabLayout?.currentTab = tabPosition
                        }
                        mTabLayout?.notifyDataSetChanged()
                        // The init callback runs after every SUCCESS emission, not only the first.
                        onInit()
                    }
                    else -> {

                    }
                }
            })

        // Only a SUCCESS location status re-notifies the pages and tabs; other statuses and nulls
        // are ignored.
        SdkAppInstance.appViewModel.locationInfo.observe(viewLifecycleOwner, { locationBean ->
            if (locationBean?.locationStatus == LocationStatus.SUCCESS)  {
                adapter?.notifyDataSetChanged()
                mTabLayout?.notifyDataSetChanged()
            }
        })

        val editChannel = root.findViewById<ImageView>(R.id.edit_channel)
        val editShadow = root.findViewById<View>(R.id.edit_shadow)
        editChannel.setOnClickListener {
            openEditChannel()
        }
        editShadow.setOnClickListener {
            openEditChannel()
        }
        return root
    }

    /**
     * Sets the private mCurItem field directly instead of calling setCurrentItem, so there is no
     * scroll. Both the support and the AndroidX ViewPager class names are tried; whichever cannot
     * be loaded, or does not match the pager, throws, and the exception is swallowed. A negative
     * index is ignored.
     */
    private fun setCurItem(position: Int) {
        if (position < 0) return
        try {
            val className = "android.support.v4.view.ViewPager"
            Class.forName(className).getDeclaredField("mCurItem").let {
                it.isAccessible = true
                it.setInt(mViewPager, position)
            }
        } catch (e: Exception) {
        }
        try {
            val className = "androidx.viewpager.widget.ViewPager"
            Class.forName(className).getDeclaredField("mCurItem").let {
                it.isAccessible = true
                it.setInt(mViewPager, position)
            }
        } catch (e: Exception) {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SdkAppInstance.appViewModel.locationInfo.removeObservers(this)
        SdkAppInstance.appViewModel.sdkConfigLiveData.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        // When this fragment is marked visible inside a parent that is not, the hint is forced to
        // false, which also passes false to the current page.
        parentFragment?.let {
            if (!it.userVisibleHint && userVisibleHint) {
                setUserVisibleHint(false)
            }
        }
    }

    //判断滑动列表是否已经到了顶部
    fun isScrollTop(): Boolean {
        // Returns true when not attached or when there are no tabs yet, so an empty page counts as
        // being at the top.
        if (!isAdded) return true
        val adapter = mViewPager.adapter as NewsPagerAdapter
        if (adapter.mDataList.isNullOrEmpty()) return true
        val fragment = adapter.getItem(mViewPager.currentItem)
        return fragment.isScrollTop()
    }

    fun setTabLayout(tabLayout: SlidingTabLayout) {
        // Only stores the strip; if the view already exists, updateTabLayout must be called to
        // bind it to the pager.
        mCustom = true
        mTabLayout = tabLayout
    }

    fun updateTabLayout() {
        mTabLayout?.setViewPager(mViewPager)
    }

    fun setViewPagerUserInputEnabled(enabled: Boolean) {
        mViewPager.setUserInputEnabled(enabled)
    }

    fun openEditChannel() {
        startActivity(
            Intent(activity, EditChannelActivity::class.java)
                .putExtra("type", mType)
        )
    }


    /**
     * 刷新当前页数据
     * @param [firstTab] 是否切换至首个Tab
     */
    @JvmOverloads
    fun refreshData(firstTab: Boolean = false) {
        if (!isAdded) return
        if (firstTab) {
            // Switches to the first tab before the page lookup, so the refresh then applies to tab
            // 0.
            mViewPager.setCurrentItem(0)
        }
        val adapter = mViewPager.adapter as NewsPagerAdapter
        // The call does nothing until the config has supplied at least one tab.
        if (adapter.mDataList.isNullOrEmpty()) return
        val fragment = adapter.getItem(mViewPager.currentItem)
        fragment.refreshData()
    }

    /**
     * 滚动到顶部
     */
    fun scrollToTop(smooth: Boolean = false) {
        if (!isAdded) return
        val adapter = mViewPager.adapter as NewsPagerAdapter
        if (adapter.mDataList.isNullOrEmpty()) return
        val fragment = adapter.getItem(mViewPager.currentItem)
        fragment.scrollToTop(smooth)
    }

    /**
     * 将点击事件转发给当前页
     */
    fun emulateClick(position: Int) {
        // The position is passed to the current page unchanged.
        if (!isAdded) return
        val adapter = mViewPager.adapter as NewsPagerAdapter
        if (adapter.mDataList.isNullOrEmpty()) return
        val fragment = adapter.getItem(mViewPager.currentItem)
        fragment.emulateClick(position)
    }

    fun canBackPress(): Boolean {
        // Allows the back press when the fragment is not attached or has no tabs, and otherwise
        // defers to the current page.
        if (!isAdded) return true
        val adapter = mViewPager.adapter as NewsPagerAdapter
        if (adapter.mDataList.isNullOrEmpty()) return true
        val fragment = adapter.getItem(mViewPager.currentItem)
        return fragment.canBackPress()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Passes the hint to the current page so it matches this fragment's visibility; the call
        // does nothing before tabs exist.
        setCurrentFragmentUserVisibleHint(isVisibleToUser)
    }

    private fun setCurrentFragmentUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isAdded) return
        val adapter = mViewPager.adapter as NewsPagerAdapter
        if (adapter.mDataList.isNullOrEmpty()) return
        val fragment = adapter.getItem(mViewPager.currentItem)
        fragment.userVisibleHint = isVisibleToUser
    }

    fun setTabTitleColor(selectColor: Int, unSelectColor: Int?) {
        mTextSelectColor = selectColor
        mTextUnSelectColor = unSelectColor
        setTabTitleColor()
    }

    /**
     * Sets the unselected colour to null, so later calls to the private setTabTitleColor leave the
     * strip's unselected colour as it was.
     */
    fun setTabTitleColor(selectColor: Int) {
        setTabTitleColor(selectColor, null)
    }

    /**
     * This can run before the view exists; then only the stored fields matter, and they are
     * applied at the next onCreateView.
     */
    private fun setTabTitleColor() {
        // 指示器样式：1 对应色块，其余对应下划线
        mTabLayout?.setIndicatorStyle(if (mIndicatorStyle == 1) SlidingTabLayout.STYLE_BLOCK else SlidingTabLayout.STYLE_NORMAL)
        mTextSelectColor?.let {
            mTabLayout?.setTextSelectColor(it)
        }
        mTextUnSelectColor?.let {
            mTabLayout?.setTextUnselectColor(it)
        }
    }

    fun setOnVideoListener(listener: OnVideoListener) {
        mOnVideoListener = listener
    }

}
