/*
 * Splits a fixed gap between the items of a GridLayoutManager. Each item's left and right insets
 * are set so every gap between neighbours in a row equals spacing, while the outer edges get none.
 * Items spanning the full row and other layout managers get no offsets.
 */
package com.oblevel.sdk.news.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格列表的间距，spacing 为相邻两项之间的像素数
 */
class GridItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val params = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        val spanCount = layoutManager.spanCount
        // 占满整行的项（如加载更多）不留间距
        if (params.spanSize >= spanCount) return
        val column = params.spanIndex
        // Example: spacing 30 over 3 columns gives left/right of 0/20, 10/10 and 20/0, so each gap
        // is 30 and each item loses 20.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        outRect.bottom = spacing
    }
}
