/*
 * A ViewPager whose swiping can be switched off, while pages can still be changed in code.
 */
package com.oblevel.sdk.news.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 可关闭左右滑动的 ViewPager
 */
class OblevelViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var mUserInputEnabled = true

    /**
     * 是否允许用户滑动切换页面
     */
    fun setUserInputEnabled(enabled: Boolean) {
        mUserInputEnabled = enabled
    }

    /**
     * When input is disabled, neither method consumes the touch. Swipes are ignored, but touches
     * still reach the page's child views because nothing is intercepted.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return mUserInputEnabled && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return mUserInputEnabled && super.onTouchEvent(ev)
    }
}
