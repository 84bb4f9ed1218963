/*
 * A pull-to-refresh layout that, when refreshing stops, draws a one-line result banner over its
 * top edge for TIP_DURATION ms. setRefreshing picks the text, showTip schedules mHideTip to clear
 * it, and dispatchDraw paints the banner whenever mTipText is set.
 */
package com.oblevel.sdk.news.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.oblevel.sdk.news.R

/**
 * 下拉刷新，刷新结束时在顶部短暂显示刷新结果
 */
class SwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : androidx.swiperefreshlayout.widget.SwipeRefreshLayout(context, attrs) {

    private var mTipText: String? = null
    private val mTipHeight = resources.getDimension(R.dimen.oblevel_refresh_tip_height)
    private val mTipBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.oblevel_refresh_tip_bg)
    }
    private val mTipTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.oblevel_refresh_tip_text)
        textSize = resources.getDimension(R.dimen.oblevel_refresh_tip_text_size)
        textAlign = Paint.Align.CENTER
    }
    private val mHideTip = Runnable {
        mTipText = null
        invalidate()
    }

    init {
        setColorSchemeResources(R.color.oblevel_accent)
    }

    /**
     * 设置刷新状态。由刷新中变为结束时，按 success 和 count 显示刷新结果
     */
    fun setRefreshing(refreshing: Boolean, success: Boolean, count: Int) {
        // The banner appears only when refreshing changes from true to false. Calling with false
        // when not refreshing shows nothing.
        val wasRefreshing = isRefreshing
        isRefreshing = refreshing
        if (wasRefreshing && !refreshing) {
            showTip(
                when {
                    // A failure message wins over any count; a successful refresh with 0 items
                    // gets the "none" text.
                    !success -> context.getString(R.string.oblevel_refresh_tip_failed)
                    count > 0 -> context.getString(R.string.oblevel_refresh_tip_count, count)
                    else -> context.getString(R.string.oblevel_refresh_tip_none)
                }
            )
        }
    }

    private fun showTip(text: String) {
        // Cancelling the pending hide gives a new banner its full 1500 ms instead of the rest of
        // the old one's time.
        removeCallbacks(mHideTip)
        mTipText = text
        invalidate()
        postDelayed(mHideTip, TIP_DURATION)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Drawn after the children so the banner covers the list and the spinner.
        super.dispatchDraw(canvas)
        val text = mTipText ?: return
        canvas.drawRect(0f, 0f, width.toFloat(), mTipHeight, mTipBgPaint)
        val fm = mTipTextPaint.fontMetrics
        // ascent is negative, so this baseline centres the text's glyph box vertically within the
        // banner.
        val baseline = mTipHeight / 2 - (fm.ascent + fm.descent) / 2
        canvas.drawText(text, width / 2f, baseline, mTipTextPaint)
    }

    override fun onDetachedFromWindow() {
        // Drops a pending hide so the runnable does not run after detach, and clears the text so
        // the banner is gone if the view is attached again.
        removeCallbacks(mHideTip)
        mTipText = null
        super.onDetachedFromWindow()
    }

    companion object {
        private const val TIP_DURATION = 1500L
    }
}
