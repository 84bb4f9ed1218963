/*
 * Shows a KsAdSDK small-video page for a news tab as a child fragment, choosing between the
 * channel id and a category id according to a shared-preferences recommendation switch. setupNews
 * works out the id, builds a page for grid or immersive tabs only while the tab is visible and
 * attached, and puts it into the container. It also shows the id in a text view. If the switch
 * changes, the page is rebuilt with the other id. Lifecycle and visibility events go to the child,
 * and the page is dropped with the view so a new one is built next time.
 */
package com.oblevel.sdk.news.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsScene
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.utils.KS_RECOMMENDATION
import com.oblevel.sdk.news.utils.KsUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.view.HintView

class KsSubNewsFragment : SubNewsFragment() {

    companion object {
        fun newInstance(tabBean: TabBean, type: String): KsSubNewsFragment {
            return KsSubNewsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("tabBean", tabBean)
                    putString("type", type)
                }
            }
        }
    }

    private val viewModel: BaseSubNewsViewModel by viewModels()
    private lateinit var mTextView: TextView       // 频道 ID
    private lateinit var mHintView: HintView // 提示界面
    private var mFragment: Fragment? = null // 新闻列表
    /**
     * Read with default true when the fragment is constructed; setupNews compares it with the
     * current setting to detect a change, then stores the new value.
     */
    private var mKsRecommendation = SdkAppInstance.sharedPreferences.getBoolean(KS_RECOMMENDATION, true)

    override fun getTabBean() = viewModel.mTabBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.mTabBean = arguments?.getParcelable("tabBean")
        viewModel.mType = arguments?.getString("type") ?: TabBean.ChannelType.NEWS.value
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.oblevel_sdk_fragment_ks_sub_news, container, false)
        mHintView = view.findViewById(R.id.hint_view)
        mTextView = view.findViewById(R.id.channelId)
        setupNews()
        return view
    }

    // 配置新闻信息
    @Synchronized
    private fun setupNews() {
        if (userVisibleHint && activity != null) {
            val tabBean = viewModel.mTabBean ?: return
            // A null channel gives null, and a non-numeric one makes toLong throw, which is caught
            // and also gives null.
            val channelId = try {
                viewModel.mTabBean?.channel?.toLong()
            } catch (e: Exception) {
                null
            }
            var catId2: Long? = null
            try {
                catId2 = viewModel.mTabBean?.extend?.catId2?.toLong()
            } catch (e: Exception) {
                // ignore
            }
            val ksRecommendation = SdkAppInstance.sharedPreferences.getBoolean(KS_RECOMMENDATION, true)
            // Example: with channel "12" and catId2 "34", the id is 34 when recommendation is off
            // and 12 when it is on. If catId2 is missing or not numeric, 12 is used either way.
            // With no usable channel, the method stops here.
            val id = (if (!ksRecommendation && catId2 != null) catId2 else channelId) ?: return
            // When the switch has flipped since the last run and a category id exists, the chosen
            // id no longer matches the one the current page was built with, so that page is
            // removed and cleared to be rebuilt below.
            if (ksRecommendation != mKsRecommendation && catId2 != null) {
                mFragment?.let {
                    childFragmentManager.beginTransaction().apply {
                        remove(it)
                    }.commitAllowingStateLoss()
                }
                mFragment = null
            }
            mKsRecommendation = ksRecommendation
            if (mFragment == null) {
                // 第三方 ID
                mTextView.text = id.toString()
                val ksScene = KsScene.Builder(id).build()
                // Only the two small-video types get a page; any other type returns without
                // attaching anything. The video listener comes from the parent only if it is a
                // NewsFragment, otherwise null is wrapped.
                when (tabBean.channelType) {
                    TabBean.ChannelType.SMALL_VIDEO_GRID -> {
                        val feedPage = KsAdSDK.getLoadManager().loadFeedPage(ksScene)
                        val onVideoListener = (parentFragment as? NewsFragment)?.mOnVideoListener
                        feedPage.setVideoListener(KsUtils.VideoListener(onVideoListener))
                        mFragment = feedPage.fragment
                    }
                    TabBean.ChannelType.SMALL_VIDEO_IMMERSIVE -> {
                        val contentPage = KsAdSDK.getLoadManager().loadContentPage(ksScene)
                        contentPage.addPageLoadListener(KsUtils.OnPageLoadListener(tabBean.title))
                        val onVideoListener = (parentFragment as? NewsFragment)?.mOnVideoListener
                        contentPage.setVideoListener(KsUtils.VideoListener(onVideoListener))
                        mFragment = contentPage.fragment
                    }
                    else -> return
                }
            }
            // Runs for both a newly built page and an existing one, putting it into the container
            // again.
            mFragment?.let {
                childFragmentManager.beginTransaction().apply {
                    replace(R.id.container, it)
                }.commitAllowingStateLoss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // With no parent, the left side is also true, so a visible hint is cleared unless a
        // visible parent exists.
        if (parentFragment?.userVisibleHint != true && userVisibleHint) {
            userVisibleHint = false
        }
        // Running setupNews again lets a switch change made while paused rebuild the page; with no
        // page yet, nothing is done here.
        if (mFragment != null) {
            mFragment?.onResume()
            setupNews()
        }
    }

    override fun onPause() {
        super.onPause()
        mFragment?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mFragment?.let {
            childFragmentManager.beginTransaction().apply {
                remove(it)
            }.commitAllowingStateLoss()
        }
        // Clearing the reference makes the next view creation build a fresh page.
        mFragment = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mFragment?.onDestroy()
    }

    override fun scrollToTop(smooth: Boolean) {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setupNews()
        mFragment?.userVisibleHint = isVisibleToUser
        onTabChange()
    }

    override fun refreshData() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        mFragment?.onHiddenChanged(hidden)
    }

    private fun onTabChange() {
        // Reports only a visible, attached tab with a non-null title.
        if (userVisibleHint && activity != null) {
            viewModel.mTabBean?.title?.let {
                AnalyticsUtil.onTabChange(viewModel.mType, it)
            }
        }
    }
}
