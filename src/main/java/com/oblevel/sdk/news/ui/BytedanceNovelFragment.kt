/*
 * Hosts a novel fragment from NovelSDK as a child of this fragment and passes visibility and
 * lifecycle calls on to it. The child is made once, the first time setupNews runs while the tab is
 * visible and attached. After that, each such call puts it into the container again. It is removed
 * when the view is destroyed and destroyed together with this fragment. Visibility hints from the
 * parent drive setupNews, as does onCreateView.
 */
package com.oblevel.sdk.news.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.bytedance.novel.pangolin.NovelSDK
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.view.HintView

class BytedanceNovelFragment : Fragment() {

    private var mFragment: Fragment? = null
    private lateinit var mHintView: HintView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view: View = inflater.inflate(
            R.layout.oblevel_sdk_fragment_bytedance_novel_sub_news, container,
            false
        )
        mHintView = view.findViewById(R.id.hint_view)
        setupNews()
        return view
    }

    private fun setupNews() {
        // Hidden or detached tabs skip this, and the later visible hint retries.
        if (!userVisibleHint || activity == null) {
            return
        }

        // create pangolin fragment by NovelSDK
        if (mFragment == null) {
            mFragment = NovelSDK.getNovelFragment()
        }
        mFragment?.let {
            val fragmentTransaction: FragmentTransaction = childFragmentManager.beginTransaction()
            // display fragment
            fragmentTransaction.replace(R.id.container, it)
            // commitAllowingStateLoss lets the replace run even after state has been saved, and
            // the change may then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // needResume only decides whether to clear this tab's hint; the child's onResume is called
        // either way.
        var needResume = true
        val parentFragment = parentFragment
        if (parentFragment != null) {
            needResume = parentFragment.userVisibleHint
        }
        if (!needResume && userVisibleHint) {
            setUserVisibleHint(false)
        }
        mFragment?.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mFragment?.let {
            val fragmentTransaction: FragmentTransaction = childFragmentManager.beginTransaction()
            // remove fragment
            fragmentTransaction.remove(it)
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mFragment?.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // 在设置完isVisibleToUser后再来请求数据
        setupNews()
        // fragment的生命周期可见性有变化时调用
        mFragment?.setUserVisibleHint(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // fragment的生命周期可见性有变化时调用
        mFragment?.onHiddenChanged(hidden)
    }
}
