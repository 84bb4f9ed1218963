/*
 * A horizontal tab strip driven by a ViewPager. setViewPager registers this view as the pager's
 * page listener and calls notifyDataSetChanged. That method rebuilds one TextView per adapter page
 * from getPageTitle, then appends the blank spacer views. It must be called again whenever the
 * adapter's pages change. During a swipe, onPageScrolled stores the page index and the swipe
 * fraction. onDraw then interpolates the indicator between that tab and the next one. Text colour
 * and weight change only in onPageSelected or when currentTab is set.
 */
package com.oblevel.sdk.news.view.FlycoTabLayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.oblevel.sdk.news.R

/**
 * 与 ViewPager 绑定的横向标签栏：标题取自 ViewPager 适配器的 getPageTitle，
 * 选中标签下方绘制指示器，点击标签切换页面。
 */
class SlidingTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    /**
     * Only STYLE_BLOCK is tested in onDraw, so any other value, including STYLE_NORMAL, draws the
     * underline.
     */
    companion object {
        /** 下划线指示器 */
        const val STYLE_NORMAL = 0

        /** 色块指示器 */
        const val STYLE_BLOCK = 2
    }

    /**
     * Holds mTabCount title TextViews first, then the blank spacers, so a child's index equals its
     * page index.
     */
    private val mTabsContainer = LinearLayout(context)
    private var mViewPager: ViewPager? = null

    private var mCurrentTab = 0
    /**
     * Fraction of the swipe from mCurrentTab toward the next page, from 0 up to but not including
     * 1, as reported by onPageScrolled.
     */
    private var mCurrentPositionOffset = 0f
    private var mTabCount = 0
    private var mNeedNullTabNumber = 0
    /**
     * -1 means no hot dot; onDraw ignores any value outside the title tabs.
     */
    private var mHotIndex = -1

    private var mIndicatorStyle = STYLE_NORMAL
    private var mTextSelectColor = ContextCompat.getColor(context, R.color.oblevel_tab_text_select)
    private var mTextUnselectColor = ContextCompat.getColor(context, R.color.oblevel_tab_text_unselect)

    private val mTabPadding = resources.getDimensionPixelSize(R.dimen.oblevel_tab_padding)
    private val mNullTabWidth = resources.getDimensionPixelSize(R.dimen.oblevel_tab_null_width)
    private val mIndicatorWidth = resources.getDimension(R.dimen.oblevel_tab_indicator_width)
    private val mIndicatorHeight = resources.getDimension(R.dimen.oblevel_tab_indicator_height)
    private val mBlockMargin = resources.getDimension(R.dimen.oblevel_tab_block_margin)
    private val mHotDotRadius = resources.getDimension(R.dimen.oblevel_tab_hot_dot_radius)

    private val mIndicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.oblevel_tab_indicator)
    }
    private val mBlockPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.oblevel_tab_block)
    }
    private val mHotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.oblevel_tab_hot)
    }
    private val mIndicatorRect = RectF()

    /**
     * isFillViewport stretches the container to at least this view's width. setWillNotDraw(false)
     * is needed, or this ViewGroup would skip onDraw and the indicator would never appear.
     */
    init {
        isFillViewport = true
        setWillNotDraw(false)
        clipChildren = false
        clipToPadding = false
        isHorizontalScrollBarEnabled = false
        addView(
            mTabsContainer,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        )
    }

    /**
     * 当前选中的标签，设置时同步切换 ViewPager 的页面
     */
    var currentTab: Int
        get() = mCurrentTab
        set(value) {
            // The offset is reset so the indicator sits under the chosen tab at once instead of
            // between two tabs.
            mCurrentTab = value
            mCurrentPositionOffset = 0f
            mViewPager?.currentItem = value
            updateTabSelection(value)
            scrollToCurrentTab()
            invalidate()
        }

    /**
     * 绑定 ViewPager，标签标题取自它的适配器
     */
    fun setViewPager(vp: ViewPager) {
        // Detaching from the previously bound pager stops it from still moving this strip.
        mViewPager?.removeOnPageChangeListener(this)
        mViewPager = vp
        // Removing before adding keeps a repeated call with the same pager from registering the
        // listener twice.
        vp.removeOnPageChangeListener(this)
        vp.addOnPageChangeListener(this)
        notifyDataSetChanged()
    }

    /**
     * 标签末尾追加的空白标签数，避免最后一个标签被右侧按钮遮挡
     */
    fun setNeedNullTabNumber(number: Int) {
        // Spacers are real child views, so a change in their number needs a rebuild.
        mNeedNullTabNumber = number
        notifyDataSetChanged()
    }

    /**
     * 在第 index 个标签上显示热点标记，-1 表示不显示。type 为频道类型，标记样式与之无关
     */
    @Suppress("UNUSED_PARAMETER")
    fun setShowHotIndex(index: Int, type: String) {
        mHotIndex = index
        invalidate()
    }

    fun setIndicatorStyle(indicatorStyle: Int) {
        mIndicatorStyle = indicatorStyle
        invalidate()
    }

    fun setTextSelectColor(textSelectColor: Int) {
        mTextSelectColor = textSelectColor
        updateTabSelection(mCurrentTab)
    }

    fun setTextUnselectColor(textUnselectColor: Int) {
        mTextUnselectColor = textUnselectColor
        updateTabSelection(mCurrentTab)
    }

    /**
     * 按 ViewPager 适配器的当前数据重建标签
     */
    fun notifyDataSetChanged() {
        // With no pager or no adapter, mTabCount is 0, so only spacers are added and onDraw draws
        // nothing.
        mTabsContainer.removeAllViews()
        val viewPager = mViewPager
        val adapter = viewPager?.adapter
        mTabCount = adapter?.count ?: 0
        for (i in 0 until mTabCount) {
            mTabsContainer.addView(createTab(i, adapter?.getPageTitle(i)))
        }
        for (i in 0 until mNeedNullTabNumber) {
            mTabsContainer.addView(
                View(context),
                LinearLayout.LayoutParams(mNullTabWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            )
        }
        if (viewPager != null) {
            mCurrentTab = viewPager.currentItem
        }
        mCurrentPositionOffset = 0f
        updateTabSelection(mCurrentTab)
        // Posted because tab positions are only known after the new children are laid out; before
        // that, left and width are still 0.
        post { scrollToCurrentTab() }
        invalidate()
    }

    private fun createTab(position: Int, title: CharSequence?): TextView {
        return TextView(context).apply {
            text = title ?: ""
            gravity = Gravity.CENTER
            setSingleLine()
            setPadding(mTabPadding, 0, mTabPadding, 0)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.oblevel_tab_text_size)
            )
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            setOnClickListener {
                // Tapping the tab that is already shown does nothing.
                if (mViewPager?.currentItem != position) {
                    currentTab = position
                }
            }
        }
    }

    private fun updateTabSelection(position: Int) {
        for (i in 0 until mTabCount) {
            // Only the first mTabCount children are visited, so spacers are never recoloured.
            val tab = mTabsContainer.getChildAt(i) as? TextView ?: continue
            val selected = i == position
            tab.isSelected = selected
            tab.setTextColor(if (selected) mTextSelectColor else mTextUnselectColor)
            tab.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    private fun scrollToCurrentTab() {
        // Example: a tab with left 300 and width 100, offset 0.5, in a 400 px wide view gives 300
        // + 50 - (400 - 100) / 2 = 200. Negative results are clamped to 0 so the strip never
        // scrolls before its start.
        if (mTabCount <= 0 || mCurrentTab !in 0 until mTabCount) return
        val tab = mTabsContainer.getChildAt(mCurrentTab) ?: return
        var offset = tab.left + (tab.width * mCurrentPositionOffset).toInt()
        // 让当前标签尽量处于中间
        offset -= (width - tab.width) / 2
        scrollTo(offset.coerceAtLeast(0), 0)
    }

    private fun calcIndicatorRect() {
        // Only left and right are filled in here; onDraw picks the vertical extent for each style.
        val current = mTabsContainer.getChildAt(mCurrentTab) ?: return
        var left = current.left.toFloat()
        var right = current.right.toFloat()
        // The last tab has no next tab to slide toward, so its rect is never interpolated.
        // Example: current 0..100 and next 100..180 at offset 0.25 give 25..120.
        if (mCurrentPositionOffset > 0f && mCurrentTab < mTabCount - 1) {
            val next = mTabsContainer.getChildAt(mCurrentTab + 1)
            if (next != null) {
                left += (next.left - left) * mCurrentPositionOffset
                right += (next.right - right) * mCurrentPositionOffset
            }
        }
        mIndicatorRect.set(left, 0f, right, 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mTabCount <= 0 || mCurrentTab !in 0 until mTabCount) return
        calcIndicatorRect()
        val height = height.toFloat()
        // The block is a pill inset by mBlockMargin top and bottom; a radius of half its height
        // makes both ends fully round.
        if (mIndicatorStyle == STYLE_BLOCK) {
            val top = mBlockMargin
            val bottom = height - mBlockMargin
            val radius = (bottom - top) / 2
            canvas.drawRoundRect(
                mIndicatorRect.left, top, mIndicatorRect.right, bottom,
                radius, radius, mBlockPaint
            )
        } else {
            // The underline is centred under the rect and is at most mIndicatorWidth wide.
            // Example: width 40 on a 0..100 rect gives 30..70. A narrower tab limits the underline
            // to the tab's width.
            val center = (mIndicatorRect.left + mIndicatorRect.right) / 2
            val half = minOf(mIndicatorWidth, mIndicatorRect.width()) / 2
            canvas.drawRoundRect(
                center - half, height - mIndicatorHeight, center + half, height,
                mIndicatorHeight / 2, mIndicatorHeight / 2, mIndicatorPaint
            )
        }
        if (mHotIndex in 0 until mTabCount) {
            val hotTab = mTabsContainer.getChildAt(mHotIndex)
            if (hotTab != null) {
                // The dot sits just past the end of the text area, where the right padding starts,
                // and three radii above the vertical centre.
                val cx = hotTab.right - mTabPadding + mHotDotRadius
                val cy = height / 2 - mHotDotRadius * 3
                canvas.drawCircle(cx, cy, mHotDotRadius, mHotPaint)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // During a swipe, position is the page on the left, so the indicator tracks from it toward
        // the next one.
        mCurrentTab = position
        mCurrentPositionOffset = positionOffset
        scrollToCurrentTab()
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        updateTabSelection(position)
    }

    /**
     * Scroll state is not used; only position and offset drive the drawing.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }
}
