/*
 * Shows a Baidu CPU content view for one news tab inside a pager. The tab bean and type come in
 * through fragment arguments and are held in a ViewModel. fetchCPUVideo builds the ad view once,
 * and only while the tab is visible, the activity is attached, the SDK config is loaded and the
 * channel parses as an integer. Visibility hints and lifecycle calls then pause, resume or destroy
 * that single view, and each hint change also reports a tab change for analytics.
 */
package com.oblevel.sdk.news.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam
import com.baidu.mobads.sdk.api.CpuAdView
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.UUIDUtils
import com.oblevel.sdk.utils.LogUtil

class BaiduCpuVideoFragment : SubNewsFragment() {

    private lateinit var mRootView: View
    private var mCpuView: CpuAdView? = null
    private val viewModel: BaseSubNewsViewModel by viewModels()

    companion object {

        // Stores the tab and channel type under the keys that onCreate reads back.
        fun newInstance(tabBean: TabBean, type: String): BaiduCpuVideoFragment {
            val fragment = BaiduCpuVideoFragment()
            val args = Bundle()
            args.putParcelable("tabBean", tabBean)
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.mTabBean = arguments?.getParcelable("tabBean")
        // A missing type falls back to the news channel value, so mType is set before anything
        // reads it.
        viewModel.mType = arguments?.getString("type") ?: TabBean.ChannelType.NEWS.value
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(
            R.layout.oblevel_sdk_fragment_baidu_cpu_video, container,
            false
        )
        mRootView = view
        // A view made again takes over the ad view built for the one before.
        mCpuView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            view.findViewById<LinearLayout>(R.id.container).addView(it)
        }
        fetchCPUVideo()
        return view
    }

    private fun fetchCPUVideo() {
        // The null check on mCpuView keeps repeated hint changes from creating a second ad view.
        if (!userVisibleHint || activity == null || mCpuView != null) {
            return
        }
        // If the config has not arrived yet, no view is built, and a later visible hint calls this
        // again.
        val config =
            SdkAppInstance.appViewModel.sdkConfigLiveData.value?.baiduNewsSdkConfig ?: return
        val appSid = config.appSid
        val channelId = viewModel.mTabBean?.channel?.toIntOrNull() ?: return
        // Strips the dashes and keeps the first 16 characters, so 123e4567-e89b-12d3-... becomes
        // 123e4567e89b12d3; substring throws if fewer than 16 are left.
        val customUserId = UUIDUtils.uuid.replace("-", "").substring(0, 16)
        val cpuView = CpuAdView(
            requireContext(), appSid, channelId, CPUWebAdRequestParam.Builder()
                .setCustomUserId(customUserId).build(), object : CpuAdView.CpuAdViewInternalStatusListener {
                override fun loadDataError(p0: String?) {
                    LogUtil.e("loadDataError:$p0")
                }

                override fun onAdClick() {
                    LogUtil.e("onAdClick")
                }

                override fun onAdImpression(p0: String?) {
                    LogUtil.e("onAdImpression:$p0")
                }

                override fun onContentClick() {
                    LogUtil.e("onContentClick")
                }

                override fun onContentImpression(p0: String?) {
                    LogUtil.e("onContentImpression:$p0")
                }
            }
        )
        mCpuView = cpuView
        mRootView.findViewById<LinearLayout>(R.id.container).addView(cpuView)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Pauses when the tab is hidden or detached; when it is shown, builds the view if needed
        // and then resumes it.
        if (null == context || !isVisibleToUser) {
            mCpuView?.onPause()
        } else {
            fetchCPUVideo()
            try {
                mCpuView?.onResume()
            } catch (e: Exception) {
                // do nothing
            }
        }
        // onTabChange itself returns unless the tab is visible and attached, so hiding a tab is
        // not reported.
        onTabChange()
    }

    private fun onTabChange() {
        if (!userVisibleHint || activity == null) {
            return
        }

        val title = viewModel.mTabBean?.title ?: return
        AnalyticsUtil.onTabChange(viewModel.mType, title)
    }

    override fun getTabBean(): TabBean? {
        return viewModel.mTabBean
    }

    override fun onResume() {
        super.onResume()
        var needResume = false
        val parentFragment = parentFragment
        if (parentFragment != null) {
            needResume = parentFragment.userVisibleHint
        }
        // With no parent, needResume stays false; a hidden parent makes this tab clear its own
        // hint, which pauses the ad view.
        if (!needResume && userVisibleHint) {
            setUserVisibleHint(false)
        }

        if (needResume && mCpuView != null) {
            try {
                mCpuView?.onResume()
            } catch (e: Exception) {
                // do nothing
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mCpuView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCpuView?.onDestroy()
    }
}
