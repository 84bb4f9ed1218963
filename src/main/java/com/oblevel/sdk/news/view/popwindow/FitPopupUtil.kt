/*
 * Builds and shows a "not interested" popup. One toggleable row is inflated per reason in mReasons
 * order, so a row's position is also its reason's index. On commit, the indexes of the selected
 * rows go to the listener. The content is measured before showing, so the popup can go below or
 * above the anchor.
 */
package com.oblevel.sdk.news.view.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.oblevel.sdk.news.R

/**
 * 不感兴趣弹窗：列出理由供多选，提交时回调所选理由的下标
 */
class FitPopupUtil(private val mActivity: Activity, private val mReasons: List<String>) {

    /**
     * 提交回调，reason 为所选理由在列表中的下标，可能为空
     */
    interface OnCommitClickListener {
        fun onClick(reason: MutableList<Int>)
    }

    private var mOnCommitClickListener: OnCommitClickListener? = null

    fun setOnClickListener(listener: OnCommitClickListener) {
        mOnCommitClickListener = listener
    }

    /**
     * 在 anchor 下方显示，下方放不下时显示在上方
     */
    fun showPopup(anchor: View) {
        val contentView = LayoutInflater.from(mActivity)
            .inflate(R.layout.oblevel_sdk_popup_dislike, null)
        val titleView = contentView.findViewById<TextView>(R.id.reason_title)!!
        val container = contentView.findViewById<LinearLayout>(R.id.reason_container)!!
        val commitView = contentView.findViewById<TextView>(R.id.commit)!!

        val reasonViews = mutableListOf<TextView>()
        // Each tap flips isSelected; that flag is the only selection state and is read back on
        // commit.
        for (reason in mReasons) {
            val item = LayoutInflater.from(mActivity)
                .inflate(R.layout.oblevel_sdk_popup_dislike_item, container, false) as TextView
            item.text = reason
            item.setOnClickListener { it.isSelected = !it.isSelected }
            container.addView(item)
            reasonViews.add(item)
        }
        // With no reasons the title is hidden, leaving only the commit button.
        titleView.visibility = if (mReasons.isEmpty()) View.GONE else View.VISIBLE

        val margin = mActivity.resources.getDimensionPixelSize(R.dimen.oblevel_popup_margin)
        val screenWidth = mActivity.resources.displayMetrics.widthPixels
        val screenHeight = mActivity.resources.displayMetrics.heightPixels
        // The popup spans the screen minus margin on each side. The unspecified height measure
        // gives its full natural height, which is needed to choose above or below before it is
        // shown.
        val width = screenWidth - margin * 2
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val height = contentView.measuredHeight

        val popupWindow = PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // A background drawable lets the focusable popup close on outside touches.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true

        // If no row is selected, the listener gets an empty list. The popup is dismissed before
        // the callback runs.
        commitView.setOnClickListener {
            val selected = mutableListOf<Int>()
            reasonViews.forEachIndexed { index, view ->
                if (view.isSelected) selected.add(index)
            }
            popupWindow.dismiss()
            mOnCommitClickListener?.onClick(selected)
        }

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val anchorBottom = location[1] + anchor.height
        // Example: anchor top 1500 and height 100 put its bottom at 1600; a 500 px popup on a 1920
        // px screen would end at 2100, so it goes above at 1000. The top is clamped to 0.
        val y = if (anchorBottom + height <= screenHeight) {
            anchorBottom
        } else {
            (location[1] - height).coerceAtLeast(0)
        }
        // The x offset equals the margin, so with the computed width the popup is centred across
        // the screen.
        popupWindow.showAtLocation(anchor, Gravity.TOP or Gravity.START, margin, y)
    }
}
