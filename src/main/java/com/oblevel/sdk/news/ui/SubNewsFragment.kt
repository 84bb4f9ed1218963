package com.oblevel.sdk.news.ui

import androidx.fragment.app.Fragment
import com.oblevel.sdk.news.data.bean.TabBean

/**
 * A page of NewsFragment's pager, one per tab. NewsFragment forwards its calls to the page shown;
 * pages load once visible, which NewsPagerAdapter tells them through setUserVisibleHint.
 */
abstract class SubNewsFragment : Fragment() {

    abstract fun getTabBean(): TabBean?

    /**
     * True while the page cannot scroll further up.
     */
    open fun isScrollTop(): Boolean = true

    open fun refreshData() {
    }

    open fun scrollToTop(smooth: Boolean) {
    }

    /**
     * Opens the item at position as if it was tapped.
     */
    open fun emulateClick(position: Int) {
    }

    /**
     * False while the page handles the back press itself.
     */
    open fun canBackPress(): Boolean = true
}
