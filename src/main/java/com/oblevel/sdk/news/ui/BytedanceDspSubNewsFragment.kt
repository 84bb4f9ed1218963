/*
 * Hosts one content widget from the ByteDance content SDK inside a tab page, choosing a grid,
 * immersive draw or news-list widget by the tab's channel type. Arguments pass through onCreate
 * into a view model, and onCreateView resolves the channel config and observes a shared SDK init
 * status to decide between a retry hint, a processing hint or loading. setupNews is reached from
 * that observer and from setUserVisibleHint; it builds the widget once and places the widget's
 * fragment in the container. Lifecycle, visibility and hidden-state calls are then forwarded to
 * that child fragment by hand. Scroll-to-top checks read either the draw page index or a
 * RecyclerView found by walking the widget's view tree.
 */
package com.oblevel.sdk.news.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPGridListener
import com.bytedance.sdk.dp.IDPNewsListener
import com.bytedance.sdk.dp.IDPWidget
import com.bytedance.sdk.dp.core.view.refresh.DPRefreshLayout
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.OblevelNewsSdk
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.utils.BytedanceDpUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import com.oblevel.sdk.news.view.HintView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BytedanceDspSubNewsFragment : SubNewsFragment(), CoroutineScope {
    /**
     * Parent job of coroutineContext; cancelling it in onDestroy stops a pending delayed setupNews
     * launched by the status observer.
     */
    private val job = Job()
    /**
     * Created lazily in setupNews and reused on later calls, so repeated visibility changes do not
     * rebuild it; destroyed and cleared in onDestroy.
     */
    private var mIDPWidget: IDPWidget? = null
    private lateinit var mHintView: HintView
    /**
     * Last page index reported by the draw listener; isScrollTop treats 0 as top for immersive
     * tabs.
     */
    private var mCurrentPosition: Int = 0

    companion object {
        /**
         * The keys "tabBean" and "type" must match the ones read back in onCreate.
         */
        fun newInstance(tabBean: TabBean, type: String): BytedanceDspSubNewsFragment {
            val fragment = BytedanceDspSubNewsFragment()
            val bundle = Bundle()
            bundle.putParcelable("tabBean", tabBean)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val viewModel by viewModels<BaseSubNewsViewModel>()

    override fun getTabBean(): TabBean? {
        return viewModel.mTabBean
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.mTabBean = arguments?.getParcelable("tabBean")
        // A missing type falls back to the NEWS channel value, so mType is never null.
        viewModel.mType = arguments?.getString("type") ?: TabBean.ChannelType.NEWS.value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val tabBean = viewModel.mTabBean
        if (tabBean != null) {
            viewModel.mTabBean = tabBean
            // The channel config is looked up from the stored tab, so ad slots follow both the
            // type and the tab.
            viewModel.mTabChannelConfig = SdkConfig.getTabChannelConfig(viewModel.mType, tabBean)
        }
        val view = inflater.inflate(R.layout.oblevel_sdk_fragment_bytedance_dsp_sub_news, container, false)
        mHintView = view.findViewById(R.id.hint_view)
        // Status 0 shows a network error whose retry re-runs SDK init, 1 hides the hint and loads,
        // and any other value shows a processing hint; observing delivers the current value, so an
        // SDK that is already initialised loads at once.
        SdkAppInstance.appViewModel.bytedanceDspInitStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                0 -> {
                    mHintView.changeToNetworkErrorView {
                        OblevelNewsSdk.initBytedanceInternal()
                    }
                }

                1 -> {
                    mHintView.visibility = View.GONE
                    // The IO hop with a 1 ms delay and the switch back to Main defer setupNews
                    // past the current observer dispatch; it runs under this fragment's job.
                    launch(Dispatchers.IO) {
                        delay(1)
                        withContext(Dispatchers.Main) {
                            setupNews()
                        }
                    }
                }

                else -> {
                    mHintView.changeErrorView(R.string.oblevel_processing, R.mipmap.oblevel_sdk_config, null, null)
                }
            }
        }
        // When the status is already 0 at view creation, init is started here and the observer
        // reacts to whatever value follows.
        if (SdkAppInstance.appViewModel.bytedanceDspInitStatus.value == 0) {
            OblevelNewsSdk.initBytedanceInternal()
        }
        return view
    }

    /**
     * 加载新闻
     */
    fun setupNews() {
        // Re-checked because setUserVisibleHint can call in before init finishes; status 2 is left
        // to the observer's processing hint.
        if (SdkAppInstance.appViewModel.bytedanceDspInitStatus.value == 0) {
            OblevelNewsSdk.initBytedanceInternal()
            return
        }
        if (SdkAppInstance.appViewModel.bytedanceDspInitStatus.value == 2) {
            return
        }
        // Only the visible tab with an attached activity builds its widget, so off-screen tabs
        // create nothing until they are shown.
        if (!userVisibleHint || activity == null) {
            return
        }
        val tabBean = viewModel.mTabBean ?: return
        // A missing ad config at any level yields an empty slot string rather than null.
        val selfSlot = viewModel.mTabChannelConfig?.selfAdConfig?.extend?.slot ?: ""
        val detailSlot = viewModel.mTabChannelConfig?.detailAdConfig?.extend?.slot ?: ""
        val news1Slot = viewModel.mTabChannelConfig?.news1AdConfig?.extend?.slot ?: ""
        val news2Slot = viewModel.mTabChannelConfig?.news2AdConfig?.extend?.slot ?: ""
        val video1Slot = viewModel.mTabChannelConfig?.video1AdConfig?.extend?.slot ?: ""
        val video2Slot = viewModel.mTabChannelConfig?.video2AdConfig?.extend?.slot ?: ""
        val drawNativeSlot = viewModel.mTabChannelConfig?.drawNativeAdConfig?.extend?.slot ?: ""
        val gridDrawSlot = viewModel.mTabChannelConfig?.gridDrawAdConfig?.extend?.slot ?: ""
        val gridDrawNativeSlot = viewModel.mTabChannelConfig?.gridDrawNativeAdConfig?.extend?.slot ?: ""
        val ft = childFragmentManager.beginTransaction()
        // SMALL_VIDEO_GRID gives a grid widget, SMALL_VIDEO_IMMERSIVE a draw widget, and any other
        // type, null included, the news widget.
        mIDPWidget = mIDPWidget ?: when (viewModel.mTabBean?.channelType) {
            TabBean.ChannelType.SMALL_VIDEO_GRID -> {
                BytedanceDpUtils.getGridWidget(tabBean.title, selfSlot, gridDrawSlot, gridDrawNativeSlot, (parentFragment as? NewsFragment)?.mOnVideoListener, object : IDPGridListener() {})
            }

            TabBean.ChannelType.SMALL_VIDEO_IMMERSIVE -> {
                BytedanceDpUtils.getDrawWidget(tabBean.title, detailSlot, drawNativeSlot, (parentFragment as? NewsFragment)?.mOnVideoListener, object : IDPDrawListener() {
                    override fun onDPPageChange(position: Int) {
                        mCurrentPosition = position
                    }

                    override fun onDPVideoPlay(adInfo: MutableMap<String, Any>?) {
                        super.onDPVideoPlay(adInfo)
                        // If a video starts while this tab is not visible, re-sending false pushes
                        // the hint through the override down to the widget fragment.
                        if (!userVisibleHint) {
                            setUserVisibleHint(false)
                        }
                    }
                })
            }

            else -> {
                BytedanceDpUtils.getNewsOneTabWidget(tabBean.title, tabBean.channel, selfSlot, detailSlot, news1Slot, news2Slot, video1Slot, video2Slot, object : IDPNewsListener() {})
            }
        }
        // The replace runs on every successful setupNews call; commitAllowingStateLoss keeps the
        // commit from throwing after state has been saved.
        mIDPWidget?.fragment?.let { fragment ->
            ft.replace(R.id.container, fragment)
            ft.commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // A child of a parent that is not visible drops its own visibility hint, and going through
        // the override forwards that to the widget.
        if (parentFragment?.userVisibleHint != true) {
            if (userVisibleHint) {
                setUserVisibleHint(false)
            }
        }
        // The widget fragment's resume and pause are forwarded by hand rather than left to the
        // child fragment manager.
        mIDPWidget?.fragment?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mIDPWidget?.fragment?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SdkAppInstance.appViewModel.bytedanceDspInitStatus.removeObservers(this)
        // Only the widget's fragment is removed here; the widget object lives on until onDestroy,
        // so a recreated view re-adds the same fragment.
        mIDPWidget?.fragment?.let { fragment ->
            val ft = childFragmentManager.beginTransaction()
            ft.remove(fragment)
            ft.commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        // Cleared after destroy so that no later call reuses a destroyed widget.
        mIDPWidget?.destroy()
        mIDPWidget = null
    }

    override fun isScrollTop(): Boolean {
        // Returns true only when the list cannot scroll further up; if no RecyclerView is found
        // the result is false.
        when (viewModel.mTabBean?.channelType) {
            TabBean.ChannelType.SMALL_VIDEO_GRID -> {
                getGridRecyclerView()?.let {
                    if (!it.canScrollVertically(-1)) {
                        return true
                    }
                }
            }

            TabBean.ChannelType.SMALL_VIDEO_IMMERSIVE -> {
                // Immersive tabs have no list to inspect, so page index 0 counts as the top.
                if (mCurrentPosition == 0) {
                    return true
                }
            }

            else -> {
                getNewsRecyclerView()?.let {
                    if (!it.canScrollVertically(-1)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Each change re-runs setupNews, which returns early when hidden or not ready, then forwards
     * the hint and reports analytics.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setupNews()
        mIDPWidget?.fragment?.setUserVisibleHint(isVisibleToUser)
        onTabChange()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Hidden-state changes go only to the widget fragment.
        mIDPWidget?.fragment?.onHiddenChanged(hidden)
    }

    private fun onTabChange() {
        // Analytics are sent only for a visible, attached tab that has a title.
        if (!userVisibleHint || activity == null) {
            return
        }
        val title = viewModel.mTabBean?.title ?: return
        AnalyticsUtil.onTabChange(viewModel.mType, title)
    }

    /**
     * 获取新闻列表
     */
    private fun getGridRecyclerView(): RecyclerView? {
        // Searches only the root's direct children for a DPRefreshLayout and returns that layout's
        // first RecyclerView child; deeper nesting yields null, and the cast throws if the root is
        // not a ViewGroup.
        val fragmentView = mIDPWidget?.fragment?.view ?: return null
        val viewGroup = fragmentView as ViewGroup
        val childCount = viewGroup.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = viewGroup.getChildAt(i)
                if (child is DPRefreshLayout) {
                    val count = child.childCount
                    if (count > 0) {
                        for (j in 0 until count) {
                            val refreshChild = child.getChildAt(j)
                            if (refreshChild is RecyclerView) {
                                return refreshChild
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 获取新闻列表
     */
    private fun getNewsRecyclerView(): RecyclerView? {
        // Expected layout is root, then LinearLayout, then DPRefreshLayout, then RecyclerView, one
        // level deeper than getGridRecyclerView.
        val fragmentView = mIDPWidget?.fragment?.view ?: return null
        val viewGroup = fragmentView as ViewGroup
        val childCount = viewGroup.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = viewGroup.getChildAt(i)
                if (child is LinearLayout) {
                    val count = child.childCount
                    if (count > 0) {
                        for (j in 0 until count) {
                            val layoutChild = child.getChildAt(j)
                            if (layoutChild is DPRefreshLayout) {
                                val refreshCount = layoutChild.childCount
                                if (refreshCount > 0) {
                                    for (k in 0 until refreshCount) {
                                        val refreshChild = layoutChild.getChildAt(k)
                                        if (refreshChild is RecyclerView) {
                                            return refreshChild
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    override fun refreshData() {
        // Skipped once the fragment is detached; otherwise the widget scrolls to the top before
        // reloading.
        if (context == null) return
        mIDPWidget?.let {
            it.scrollToTop()
            it.refresh()
        }
    }

    override fun scrollToTop(smooth: Boolean) {
        mIDPWidget?.let {
            // The widget's own scroll call is used for both smooth and instant requests.
            it.scrollToTop()
        }
    }

    override fun canBackPress(): Boolean {
        // With no widget, back press is allowed.
        return mIDPWidget?.canBackPress() ?: true
    }

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO
}
