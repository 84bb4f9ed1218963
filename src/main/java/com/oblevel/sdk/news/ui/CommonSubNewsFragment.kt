/*
 * Shows the news feed for one tab in a pull-to-refresh list, with SubNewsViewModel holding the
 * tab, channel type, city and loaded items. onCreate copies the fragment arguments into the view
 * model. onCreateView builds the list and adapter and observes three LiveData sources: the item
 * list, which gets header rows added before the adapter is notified; the load status, which drives
 * the refresh spinner and list footer; and the location info used by local tabs. Every refresh,
 * load-more and article click first checks LimitUtils and may show a captcha before calling the
 * view model. Lifecycle callbacks forward resume and destroy events to ad items.
 */
package com.oblevel.sdk.news.ui

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.app.ActivityCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.oblevel.sdk.captcha.CaptchaUtil
import com.oblevel.sdk.captcha.widget.CaptchaBaseDialog
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.AdBean
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.BaseBean.DisplayType
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.data.bean.TabBean.ChannelType
import com.oblevel.sdk.news.provider.LocationStatus
import com.oblevel.sdk.news.ui.city.ChooseCityActivity
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.utils.CityPreferencesUtil
import com.oblevel.sdk.news.utils.LimitUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import com.oblevel.sdk.news.utils.ToastUtil
import com.oblevel.sdk.news.view.CommonDialog
import com.oblevel.sdk.news.view.GridItemDecoration
import com.oblevel.sdk.news.view.HintView
import com.oblevel.sdk.news.view.OnCloseListener
import com.oblevel.sdk.news.view.SwipeRefreshLayout
import com.oblevel.sdk.news.view.recyclerview2.LoadStatus
import com.oblevel.sdk.news.view.recyclerview2.RecyclerView2
import com.oblevel.sdk.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Also registers itself as a global layout listener on the recycler view.
 */
class CommonSubNewsFragment : SubNewsFragment(), ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The view model is scoped to this fragment, and its factory receives the parent
     * NewsFragment's custom provider, or null when the parent is not a NewsFragment.
     */
    private val viewModel by viewModels<SubNewsViewModel> {
        SubNewsViewModel.ViewModelFactory(
            (parentFragment as? NewsFragment)?.mCustomProvider
        )
    }
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView2
    private lateinit var mHintView: HintView
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Nullable and created only once, so a recreated view reuses the same adapter and its rows.
     */
    private var mAdapter: SubNewsRecyclerViewAdapter? = null
    /**
     * Kept so onDestroy can cancel a captcha that is still open.
     */
    private var mCaptchaBaseDialog: CaptchaBaseDialog? = null
    /**
     * Kept so onDestroy can cancel the location permission prompt.
     */
    private var mPermissionDialog: CommonDialog? = null

    override fun getTabBean(): TabBean? =
        viewModel.mTabBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys match those written by newInstance; a missing type falls back to the NEWS
        // channel value.
        viewModel.mTabBean = arguments?.getParcelable("tabBean")
        viewModel.mType = arguments?.getString("type") ?: ChannelType.NEWS.value
        viewModel.mCity = arguments?.getString("city")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null tab, the channel config is left as it was; otherwise it is looked up from
        // the channel type and this tab.
        val tabBean = viewModel.mTabBean
        tabBean?.apply {
            viewModel.mTabBean = this
            viewModel.mTabChannelConfig =
                SdkConfig.getTabChannelConfig(viewModel.mType, this)
        }
        val view = inflater.inflate(R.layout.oblevel_sdk_fragment_sub_news2, container, false)
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        // A pull gesture forces a reload even when the list already has items.
        mSwipeRefreshLayout.setOnRefreshListener { init(true) }
        mRecyclerView = view.findViewById(R.id.sub_recyclerView)
        mHintView = view.findViewById(R.id.hint_view)
        // Small-video tabs use a two-column grid with a grid decoration, and every other tab uses
        // a vertical list.
        if (viewModel.mTabBean?.channelType == ChannelType.SMALL_VIDEO) {
            mRecyclerView.addItemDecoration(GridItemDecoration(3))
        }
        // The field is typed as LinearLayoutManager, which GridLayoutManager extends, so
        // onGlobalLayout works with either one.
        mLayoutManager = if (viewModel.mTabBean?.channelType == ChannelType.SMALL_VIDEO)
            GridLayoutManager(context, 2) else LinearLayoutManager(context)
        mRecyclerView.layoutManager = mLayoutManager
        if (mAdapter == null) {
            mAdapter = SubNewsRecyclerViewAdapter(
                requireContext(),
                this,
                arrayListOf(),
                (parentFragment as NewsFragment).mCustomProvider
            )
        }
        mAdapter?.setOnItemListener(object : SubNewsRecyclerViewAdapter.OnItemListener {
            override fun onClose(position: Int) {
                // The view model removes the item, and the updated list comes back through the
                // mNewsInfo observer.
                viewModel.removeAt(position)
            }

            override fun onNewsItemClick(newsBean: NewsBean, position: Int) {
                // The limit check runs on the IO dispatcher. Its pair gives the exceeded flag in
                // first, and second is passed back to clearExceedLimit once a captcha succeeds.
                GlobalScope.launch(Dispatchers.IO) {
                    val exceedLimit = LimitUtils.isExceedLimit()
                    withContext(Dispatchers.Main) {
                        // The user may have left the page while the check ran.
                        if (!isAdded) return@withContext
                        if (exceedLimit.first) {
                            // A non-null captcha result counts as passed: the article opens and
                            // both limit counters are cleared. A failure raises the block-refresh
                            // count, which can make later refreshes and load-mores ask for a
                            // captcha through needBlockRefresh.
                            mCaptchaBaseDialog = CaptchaUtil.startCaptcha(
                                requireActivity(), LimitUtils.getCaptchaType()
                            ) {
                                if (it != null) {
                                    // tabBean is the local value read at the start of
                                    // onCreateView, captured by this listener.
                                    navigateDetail(newsBean, tabBean, position)
                                    GlobalScope.launch(Dispatchers.IO) {
                                        LimitUtils.clearExceedLimit(exceedLimit.second)
                                    }
                                    LimitUtils.clearBlockRefresh()
                                    SdkAppInstance.analyticsProvider
                                        ?.onEventObject(
                                            "oblevel_captcha_result",
                                            mapOf(Pair("result", "success")), true
                                        )
                                } else {
                                    LimitUtils.increaseBlockRefresh()
                                    SdkAppInstance.analyticsProvider
                                        ?.onEventObject(
                                            "oblevel_captcha_result",
                                            mapOf(Pair("result", "failed")), true
                                        )
                                }
                            }
                            // The show event is logged as soon as the captcha starts, before the
                            // user answers it.
                            SdkAppInstance.analyticsProvider
                                ?.onEventObject(
                                    "oblevel_captcha_show",
                                    mapOf(Pair("reason", "limit")), true
                                )
                        } else {
                            navigateDetail(newsBean, tabBean, position)
                        }
                    }
                }
            }

            override fun onChooseCityClick() {
                startActivity(Intent(activity, ChooseCityActivity::class.java))
            }
        })
        mRecyclerView.adapter = mAdapter
        // A non-empty list is copied, header rows are put at the top, and the copy goes to the
        // adapter. An empty or null list leaves the adapter's current rows in place.
        viewModel.mNewsInfo.observe(viewLifecycleOwner) { info ->
            info?.let {
                info.list?.let { listSrc ->
                    if (listSrc.isNotEmpty()) {
                        // The copy keeps the inserted header rows out of the view model's own
                        // list.
                        val list = listSrc.toMutableList()
                        // A local tab with no city gets a choose-city row at position 0.
                        if (viewModel.mTabBean?.isLocalChannel == true &&
                            viewModel.mCity.isNullOrBlank()
                        ) {
                            list.add(
                                0,
                                BaseBean(
                                    "",
                                    DisplayType.CHOOSE_CITY,
                                    ChannelType.NEWS,
                                    "",
                                    emptyList()
                                )
                            )
                        }

                        // The hot banner is inserted at 0 after the choose-city row, so it sits
                        // above that row when both apply.
                        if (viewModel.mTabBean?.isReliaoChannel == true) {
                            list.add(
                                0,
                                BaseBean(
                                    "",
                                    DisplayType.HOT_BANNER,
                                    ChannelType.NEWS,
                                    "",
                                    emptyList()
                                )
                            )
                        }
                        // The adapter gets the whole list; the notify calls below only tell it
                        // which range moved.
                        mAdapter?.setData(list)
                        // offset of one header item inserted above the news
                        val headerCount =
                            if ((viewModel.mTabBean?.isLocalChannel == true &&
                                        viewModel.mCity.isNullOrBlank()) ||
                                viewModel.mTabBean?.isReliaoChannel == true
                            ) 1 else 0
                        // Ads inserted into an existing list are announced one by one, and then
                        // everything from the first ad down is rebound. For example, with
                        // headerCount 1, addPositions [3, 7] and 20 rows, this inserts at 4 and 8
                        // and then changes 16 rows starting at 4.
                        if (info.isAddAd && info.addPositions.isNotEmpty()) {
                            for (addPosition in info.addPositions) {
                                mAdapter?.notifyItemInserted(headerCount + addPosition)
                            }
                            mAdapter?.notifyItemRangeChanged(
                                headerCount + info.addPositions[0],
                                list.size - (headerCount + info.addPositions[0])
                            )
                        } else {
                            // A startPosition of 0 means a fresh first page, so every row is
                            // rebound. Otherwise a page was appended: with startPosition 10,
                            // headerCount 1 and 21 rows, 10 rows are inserted and changed starting
                            // at 11.
                            if (info.startPosition == 0) {
                                mAdapter?.notifyDataSetChanged()
                            } else {
                                mAdapter?.notifyItemRangeInserted(
                                    info.startPosition + headerCount,
                                    list.size - info.startPosition - headerCount
                                )
                                mAdapter?.notifyItemRangeChanged(
                                    info.startPosition + headerCount,
                                    list.size - info.startPosition - headerCount
                                )
                            }
                        }
                    }
                }
            }
        }
        // Load status controls the pull-to-refresh spinner and the list footer, not the rows
        // themselves.
        viewModel.mLoadStatus.observe(viewLifecycleOwner) {
            it?.let { info ->
                when (info.status) {
                    SubNewsViewModel.LoadStatus.REFRESH_SUCCESS -> {
                        // The spinner is set refreshing first, and then the three-argument
                        // setRefreshing stops it with a success flag and an item count (info.size
                        // here, 0 for the failed and no-more cases).
                        mSwipeRefreshLayout.isRefreshing = true
                        mSwipeRefreshLayout.setRefreshing(false, true, info.size)
                        if (info.hasMore) {
                            mRecyclerView.setLoadStatus(
                                LoadStatus.STATUS_NORMAL,
                                false
                            )
                        } else {
                            mRecyclerView.setLoadStatus(
                                LoadStatus.STATUS_NO_MORE_DATA,
                                false
                            )
                        }
                        // Posting NORMAL after a successful refresh means a later observer, such
                        // as one added for a recreated view, does not receive REFRESH_SUCCESS
                        // again.
                        viewModel.mLoadStatus.postValue(
                            SubNewsViewModel.LoadStatusInfo(SubNewsViewModel.LoadStatus.NORMAL, 0)
                        )
                    }
                    SubNewsViewModel.LoadStatus.REFRESH_FAILED -> {
                        mSwipeRefreshLayout.isRefreshing = true
                        mSwipeRefreshLayout.setRefreshing(false, false, 0)
                        mRecyclerView.setLoadStatus(
                            LoadStatus.STATUS_NORMAL,
                            false
                        )
                    }
                    SubNewsViewModel.LoadStatus.REFRESH_NO_MORE -> {
                        mSwipeRefreshLayout.isRefreshing = true
                        mSwipeRefreshLayout.setRefreshing(false, true, 0)
                        mRecyclerView.setLoadStatus(
                            LoadStatus.STATUS_NORMAL,
                            false
                        )
                    }
                    // Load-more results only change the footer; the new rows come through
                    // mNewsInfo.
                    SubNewsViewModel.LoadStatus.LOAD_MORE_SUCCESS -> {
                        mRecyclerView.setLoadStatus(
                            if (info.hasMore) LoadStatus.STATUS_NORMAL else
                                LoadStatus.STATUS_NO_MORE_DATA, false
                        )
                    }
                    SubNewsViewModel.LoadStatus.LOAD_MORE_NO_MORE -> {
                        mRecyclerView.setLoadStatus(
                            LoadStatus.STATUS_NO_MORE_DATA,
                            false
                        )
                    }
                    SubNewsViewModel.LoadStatus.LOAD_MORE_FAILED -> {
                        mRecyclerView.setLoadStatus(
                            LoadStatus.STATUS_LOAD_FAILED,
                            false
                        )
                    }
                    else -> {
                    }
                }
            }
        }
        // Location updates are only watched when a local tab has no city at the time the view is
        // created.
        if (viewModel.mTabBean?.isLocalChannel == true &&
            viewModel.mCity.isNullOrBlank()
        ) {
            SdkAppInstance.appViewModel.locationInfo
                .observe(viewLifecycleOwner) {
                    when (it?.locationStatus) {
                        // The "locating" hint appears only while no city is known yet.
                        LocationStatus.POSITIONING -> {
                            if (it?.city.isNullOrBlank()) {
                                mHintView.changeToLocationStartView(R.string.oblevel_location_start)
                            }
                        }
                        LocationStatus.SUCCESS -> {
                            LogUtil.i("city:$it")
                            val city = it?.city
                            // A blank, non-empty city name is ignored. Any other value that
                            // differs from the stored city hides the hint, is saved and forces a
                            // reload.
                            if (city == null || city.isNotBlank()) {
                                if (viewModel.mCity != city) {
                                    mHintView.visibility = View.GONE
                                    viewModel.mCity = city
                                    init(force = true)
                                }
                            }
                        }
                        // Location has not started, so an error view offers a button to pick a
                        // city by hand.
                        LocationStatus.INIT -> {
                            mHintView.changeToLocationErrorView {
                                startActivity(
                                    Intent(
                                        activity,
                                        ChooseCityActivity::class.java
                                    )
                                )
                            }
                        }
                        // When location fails, the city saved in preferences is used if there is
                        // one; with no saved city, the manual city picker is offered.
                        LocationStatus.FAILED -> {
                            if (CityPreferencesUtil.currentCity.isNullOrBlank()) {
                                mHintView.changeToLocationErrorView {
                                    startActivity(
                                        Intent(
                                            activity,
                                            ChooseCityActivity::class.java
                                        )
                                    )
                                }
                            } else {
                                viewModel.mCity = CityPreferencesUtil.currentCity
                                mHintView.visibility = View.GONE
                                init(force = true)
                            }
                        }
                        else -> {
                        }
                    }
                }
        }
        // The footer moving to the loading-more state is what starts paging.
        mRecyclerView.setOnLoadStatusChangedListener {
            if (it == LoadStatus.STATUS_LOADING_MORE) {
                loadMore()
            }
        }

        mRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
        // init and onTabChange both do nothing unless the tab is visible to the user and attached
        // to an activity.
        init()
        onTabChange()
        return view
    }


    /**
     * Opens WebViewActivity with the bean unless the host set a click action provider, which then
     * handles the item. In both cases the item is marked clicked once and its row rebound.
     * position is the adapter position, so it includes any header rows.
     */
    private fun navigateDetail(newsBean: NewsBean, tabBean: TabBean?, position: Int) {
        if (SdkAppInstance.clickActionProvider == null) {
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("bean", newsBean)
            startActivity(intent)
        } else {
            SdkAppInstance.clickActionProvider
                ?.onItemClick(newsBean, viewModel.mType, tabBean)
        }

        if (!newsBean.clicked) {
            newsBean.clicked = true
            mAdapter?.notifyItemChanged(position)
        }
    }

    /**
     * Unregisters itself once the layout manager reports a last completely visible position below
     * the adapter's item count.
     */
    override fun onGlobalLayout() {
        val lastVisible: Int = mLayoutManager.findLastCompletelyVisibleItemPosition()
        if (lastVisible < (mAdapter?.itemCount ?: 0)) {
            mRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Loads the first page. It stops early when the tab is hidden, the fragment is detached, data
     * already exists and the load is not forced, or a local tab still has no city. If LimitUtils
     * blocks refreshing, a captcha must be passed before the view model loads anything.
     */
    private fun init(force: Boolean = false) {
        if (!userVisibleHint) return
        if (activity == null) {
            return
        }
        if (!force && !viewModel.mNewsInfo.value?.list.isNullOrEmpty()) {
            return
        }
        if (viewModel.mCity.isNullOrBlank() &&
            viewModel.mTabBean?.isLocalChannel == true &&
            viewModel.mCity.isNullOrBlank()
        ) {
            return
        }
        if (LimitUtils.needBlockRefresh()) {
            // The spinner is stopped while the captcha is showing, and it only restarts after a
            // pass when rows are already present.
            mSwipeRefreshLayout.isRefreshing = false
            mCaptchaBaseDialog =
                CaptchaUtil.startCaptcha(requireActivity(), LimitUtils.getCaptchaType()) {
                    if (it != null) {
                        if (!viewModel.mNewsInfo.value?.list.isNullOrEmpty()) {
                            mSwipeRefreshLayout.isRefreshing = true
                        }
                        // requireActivity is evaluated when the captcha callback runs, not when
                        // the captcha was opened.
                        viewModel.init(requireActivity())
                        LimitUtils.clearBlockRefresh()
                        SdkAppInstance.analyticsProvider
                            ?.onEventObject(
                                "oblevel_captcha_result",
                                mapOf(Pair("result", "success")), true
                            )
                    } else {
                        SdkAppInstance.analyticsProvider
                            ?.onEventObject(
                                "oblevel_captcha_result",
                                mapOf(Pair("result", "failed")), true
                            )
                    }
                }
            SdkAppInstance.analyticsProvider
                ?.onEventObject(
                    "oblevel_captcha_show",
                    mapOf(Pair("reason", "block")), true
                )
        } else {
            // With an empty list the spinner stays off and only the footer shows the refreshing
            // state.
            if (!viewModel.mNewsInfo.value?.list.isNullOrEmpty()) {
                mSwipeRefreshLayout.isRefreshing = true
            }
            mRecyclerView.setLoadStatus(
                LoadStatus.STATUS_REFRESHING,
                true
            )
            viewModel.init(requireActivity())
        }
    }

    /**
     * Loads the next page under the same visibility and attachment checks as init, without the
     * city check. When blocked, the footer goes back to normal so that scrolling can trigger
     * paging again after a captcha.
     */
    private fun loadMore() {
        if (!userVisibleHint) return
        if (activity == null) {
            return
        }
        if (LimitUtils.needBlockRefresh()) {
            mRecyclerView.setLoadStatus(LoadStatus.STATUS_NORMAL)
            mCaptchaBaseDialog =
                CaptchaUtil.startCaptcha(requireActivity(), LimitUtils.getCaptchaType()) {
                    if (it != null) {
                        viewModel.loadMore(requireActivity())
                        LimitUtils.clearBlockRefresh()
                        SdkAppInstance.analyticsProvider
                            ?.onEventObject(
                                "oblevel_captcha_result",
                                mapOf(Pair("result", "success")), true
                            )
                    } else {
                        SdkAppInstance.analyticsProvider
                            ?.onEventObject(
                                "oblevel_captcha_result",
                                mapOf(Pair("result", "failed")), true
                            )
                    }
                }
            SdkAppInstance.analyticsProvider
                ?.onEventObject(
                    "oblevel_captcha_show",
                    mapOf(Pair("reason", "block")), true
                )
        } else {
            viewModel.loadMore(requireActivity())
        }
    }

    /**
     * Each visibility change retries the first load and logs the tab. A visible local tab also
     * shows the permission prompt each time, as long as fine location has not been granted.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        init()
        onTabChange()
        // The context check matters because the pager can call this before the fragment is
        // attached.
        if (context != null) {
            if (isVisibleToUser && viewModel.mTabBean?.isLocalChannel == true) {
                if (ActivityCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    showPermissionDialog()
                }
            }
        }
    }

    /**
     * Logs the tab switch with the channel type and tab title, only while the tab is visible and
     * attached, and only when the title is non-null.
     */
    private fun onTabChange() {
        if (!userVisibleHint) return
        if (activity == null) {
            return
        }
        viewModel.mTabBean?.title?.let {
            AnalyticsUtil.onTabChange(viewModel.mType, it)
        }
    }

    /**
     * Ad items in the list are told the fragment resumed; other item types are skipped.
     */
    override fun onResume() {
        super.onResume()
        viewModel.mNewsInfo.value?.also { info ->
            info.list?.let {
                for (bean: BaseBean in it) {
                    if (bean is AdBean) {
                        bean.onResume()
                    }
                }
            }
        }
    }

    /**
     * Destroys every ad in the list, then stores a copy of the news info without ads, so the view
     * model no longer holds destroyed ads. Ads kept in mUselessAdList are destroyed and the list
     * is cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPermissionDialog?.cancel()
        viewModel.mNewsInfo.value?.list?.let {
            for (bean: BaseBean in it) {
                if (bean is AdBean) {
                    bean.onDestroy()
                }
            }
        }
        // When there is no news info, the safe-call copy yields null and the value stays null.
        viewModel.mNewsInfo.value = viewModel.mNewsInfo.value?.copy(list = viewModel.mNewsInfo.value?.list?.filter {
            it !is AdBean
        } ?: emptyList())
        viewModel.mUselessAdList.forEach {
            it.onDestroy()
        }
        viewModel.mUselessAdList.clear()
        mCaptchaBaseDialog?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.mNewsInfo.removeObservers(this)
        viewModel.mLoadStatus.removeObservers(this)
        SdkAppInstance.appViewModel.locationInfo.removeObservers(this)
        // Removed here as well, since onGlobalLayout only removes the listener once its position
        // check passes.
        mRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * The list is at the top when it cannot scroll any further upward.
     */
    override fun isScrollTop(): Boolean =
        !mRecyclerView.canScrollVertically(-1)

    /**
     * Does nothing for a local tab that still has no city; otherwise it jumps to the top and
     * forces a reload.
     */
    override fun refreshData() {
        if (context == null) return
        if (viewModel.mCity.isNullOrEmpty() &&
            viewModel.mTabBean?.isLocalChannel == true &&
            viewModel.mCity.isNullOrBlank()
        ) {
            return
        }
        mRecyclerView.scrollToPosition(0)
        init(true)
    }

    /**
     * Skipped for a local tab with no city, the same case in which refreshData returns.
     */
    override fun scrollToTop(smooth: Boolean) {
        if (viewModel.mCity.isNullOrEmpty() &&
            viewModel.mTabBean?.isLocalChannel == true &&
            viewModel.mCity.isNullOrBlank()
        ) {
            return
        }
        if (smooth) {
            mRecyclerView.smoothScrollToPosition(0)
        } else {
            mRecyclerView.scrollToPosition(0)
        }
    }

    /**
     * Indexes the view model's list directly, so header rows added by the observer are not
     * counted. Positions past the end or on non-news items do nothing. Unlike the click listener,
     * this skips the limit check and does not mark the item clicked.
     */
    override fun emulateClick(position: Int) {
        val news = viewModel.mNewsInfo.value?.list ?: return
        if (position >= news.size) return
        val newsBean = news[position]
        if (newsBean !is NewsBean) return
        if (SdkAppInstance.clickActionProvider == null) {
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("bean", newsBean)
            startActivity(intent)
        } else {
            SdkAppInstance.clickActionProvider?.onItemClick(
                newsBean, viewModel.mType, viewModel.mTabBean
            )
        }
    }

    /**
     * The dialog can only be closed with its buttons; confirming leads to the system permission
     * request. The text gravity is set after show().
     */
    private fun showPermissionDialog() {
        val commonDialog =
            CommonDialog(requireContext(), R.style.OblevelDialogTheme)
        commonDialog.setTitle(getString(R.string.oblevel_permission_title))
        commonDialog.setText(getString(R.string.oblevel_permission_location))
        commonDialog.setNegativeButton(getString(R.string.oblevel_permission_cancel))
        commonDialog.setPositiveButton(getString(R.string.oblevel_permission_ok))
        commonDialog.setListener(object : OnCloseListener {
            override fun onClick(dialog: Dialog, confirm: Boolean, name: String) {
                dialog.cancel()
                if (confirm) {
                    requestPermission()
                }
            }
        })
        commonDialog.setCanceledOnTouchOutside(false)
        commonDialog.setCancelable(false)
        commonDialog.show()
        commonDialog.setTextGravity(Gravity.START)
        mPermissionDialog = commonDialog
    }

    private fun requestPermission() {
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // The answer comes back in onRequestPermissionsResult with this request code.
        requestPermissions(permissions, MY_PERMISSION_LOCATION)
    }

    /**
     * Only the first result, fine location, is checked. A denial shows a toast; a grant or an
     * empty result array asks CityPreferencesUtil for a location, whose outcome reaches the
     * locationInfo observer.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        if (requestCode == MY_PERMISSION_LOCATION) {
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showShortToast(
                    requireContext(),
                    getString(R.string.oblevel_permission_location2)
                )
            } else {
                CityPreferencesUtil.requestLocation()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * Request code used to match the location permission answer.
         */
        private const val MY_PERMISSION_LOCATION = 1000

        /**
         * Creates the fragment with its tab, channel type and optional city stored under the
         * argument keys that onCreate reads.
         */
        fun newInstance(
            tabBean: TabBean,
            type: String,
            city: String?
        ): CommonSubNewsFragment {
            val fragment = CommonSubNewsFragment()
            val args = Bundle()
            args.putParcelable("tabBean", tabBean)
            args.putString("type", type)
            args.putString("city", city)
            fragment.arguments = args
            return fragment
        }
    }
}
