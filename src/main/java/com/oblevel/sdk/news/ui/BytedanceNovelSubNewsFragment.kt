/*
 * Shows a page from NovelSDK as a child fragment inside a news tab and reports the tab to
 * analytics when it becomes visible. newInstance stores the tab and type as arguments, and
 * onCreate copies them into the view model. setupNews creates the child once and puts it into the
 * container, but only while this tab is visible and attached. Lifecycle and visibility events are
 * passed on to the child, which is detached with the view but kept for reuse.
 */
package com.oblevel.sdk.news.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.bytedance.novel.pangolin.NovelSDK
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.view.HintView

class BytedanceNovelSubNewsFragment : SubNewsFragment() {

    companion object {
        /**
         * onCreate reads these values back under the same "tabBean" and "type" keys, so the keys
         * must stay the same in both places.
         */
        fun newInstance(tabBean: TabBean, type: String): BytedanceNovelSubNewsFragment {
            return BytedanceNovelSubNewsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("tabBean", tabBean)
                    putString("type", type)
                }
            }
        }
    }

    private val viewModel: BaseSubNewsViewModel by viewModels()
    private lateinit var mHintView: HintView // 提示界面
    private var mFragment: Fragment? = null // 新闻列表

    override fun getTabBean() = viewModel.mTabBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.mTabBean = arguments?.getParcelable("tabBean")
        // Without a "type" argument the NEWS value is used.
        viewModel.mType = arguments?.getString("type") ?: TabBean.ChannelType.NEWS.value
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.oblevel_sdk_fragment_bytedance_novel_sub_news, container, false)
        mHintView = view.findViewById(R.id.hint_view)
        setupNews()
        return view
    }

    // 配置新闻信息
    private fun setupNews() {
        // Called from both onCreateView and setUserVisibleHint; this guard skips the call while
        // the tab is hidden or detached, and a later call re-inserts the existing instance instead
        // of building another.
        if (userVisibleHint && activity != null) {
            if (mFragment == null) {
                mFragment = NovelSDK.getNovelFragment()
            }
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
        // visible parent exists; the assignment goes through setUserVisibleHint, which clears the
        // child's hint too.
        if (parentFragment?.userVisibleHint != true && userVisibleHint) {
            userVisibleHint = false
        }
        mFragment?.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // mFragment keeps the instance, so the next onCreateView puts the same page back.
        mFragment?.let {
            childFragmentManager.beginTransaction().apply {
                remove(it)
            }.commitAllowingStateLoss()
        }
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
        // Reports only a visible, attached tab with a non-null title, so changing the hint to
        // false logs nothing.
        if (userVisibleHint && activity != null) {
            viewModel.mTabBean?.title?.let {
                AnalyticsUtil.onTabChange(viewModel.mType, it)
            }
        }
    }
}
