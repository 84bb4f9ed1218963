/*
 * Shows TabBean titles in a RecyclerView, replaces the whole list through addData, and reports
 * taps through OnItemClickListener. Inactive tabs get a separate view type and a selected TextView
 * state, but every view type uses the same holder and layout.
 */
package com.oblevel.sdk.news.ui.channel

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.TabBean

/**
 *  文件名：DragAdapter
 *  描    述：tab item 拖拽
 */
class DragAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_LABEL_SELECTED = 100
        private const val TYPE_LABEL_ALWAYS_SELECTED = 1000
    }

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * 频道类型
     * 可用频道
     * 未使用的频道(可用频道下面的频道)
     */
    override fun getItemViewType(position: Int): Int {
        // For example, an inactive tab gives 1000 and any other tab gives 100.
        return if (mData[position].inactive) TYPE_LABEL_ALWAYS_SELECTED else TYPE_LABEL_SELECTED
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so both types inflate the same layout.
        return DragViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dragTabBean = mData[position]
        if (holder is DragViewHolder) {
            // The selected state is what marks inactive tabs visually.
            holder.tvItem.isSelected = dragTabBean.inactive
            holder.tvItem.text = mData[position].title
            holder.itemView.setOnClickListener {
                // The position is captured at bind time, so it is only current until the list
                // changes and the item is rebound.
                onItemClickListener?.onItemClick(position, mData[position])
            }
        }
    }

    /**
     * holder
     */
    class DragViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.oblevel_sdk_drag_item, parent, false)
    ) {
        var tvItem: TextView = itemView.findViewById(R.id.tv_item)

    }

    var mData = ArrayList<TabBean>()

    /**
     * 添加数据
     */
    fun addData(list: List<TabBean>) {
        // An empty list leaves the current data in place, so this cannot clear the adapter.
        if (list.isEmpty()) {
            return
        }
        mData.clear()
        mData.addAll(list)
        // The entire list is redrawn, with no per-item change events.
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, data: TabBean)
    }
}
