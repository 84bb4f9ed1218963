package com.oblevel.sdk.news.ui.channel

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.sdk.news.data.bean.TabBean

/**
 * Long-press drag in any direction over the tab grid; the moves themselves are left to the
 * callback. Inactive tabs are the fixed ones (they always lead the list): they neither move nor
 * give up their place.
 */
class ItemDragHelperCallBack(
    private val data: List<TabBean>,
    private val callback: OnHelperCallBack
) : ItemTouchHelper.Callback() {

    interface OnHelperCallBack {
        fun onMove(fromPosition: Int, targetPosition: Int)
        fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int)
        fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (data.getOrNull(viewHolder.adapterPosition)?.inactive != false) return makeMovementFlags(0, 0)
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(dragFlags, 0)
    }

    /**
     * A holder without a position in the data (one being laid out) moves nothing.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = viewHolder.adapterPosition
        val targetPosition = target.adapterPosition
        if (fromPosition !in data.indices || targetPosition !in data.indices) return false
        if (data[targetPosition].inactive) return false
        callback.onMove(fromPosition, targetPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            callback.onSelectedChanged(viewHolder, actionState)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        callback.clearView(recyclerView, viewHolder)
    }
}
