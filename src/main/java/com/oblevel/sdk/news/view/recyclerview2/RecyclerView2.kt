/*
 * Wraps whatever adapter is set in an adapter that adds one footer row, and runs a load-more state
 * machine from scrolling. When the list scrolls and the footer is on screen in the idle or failed
 * state, the state moves to loading-more on the next frame and the listener hears of it. The host
 * then reports the outcome through setLoadStatus. Each state change rebinds the footer so its text
 * follows mLoadStatus, and a grid layout gets a span lookup that gives the footer the full row.
 */
package com.oblevel.sdk.news.view.recyclerview2

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.sdk.news.R

/**
 * 带“加载更多”底栏的 RecyclerView。列表滑到底栏时状态变为 STATUS_LOADING_MORE 并通知监听
 */
class RecyclerView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Read by the scroll listener, the footer text and the footer's click handler, and changed
     * only through setLoadStatus.
     */
    private var mLoadStatus = LoadStatus.STATUS_NORMAL
    private var mOnLoadStatusChangedListener: ((LoadStatus) -> Unit)? = null
    /**
     * Null until a non-null adapter is set; every footer lookup treats null as no footer.
     */
    private var mWrapAdapter: WrapAdapter? = null

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A failed load is retried by scrolling only when moving toward the end (dy above
                // 0). RecyclerView also reports onScrolled with dy of 0 after a layout pass, so an
                // idle list short enough to show the footer starts loading without any scroll.
                val canLoad = mLoadStatus == LoadStatus.STATUS_NORMAL ||
                        (mLoadStatus == LoadStatus.STATUS_LOAD_FAILED && dy > 0)
                if (canLoad && isFooterVisible()) {
                    // 滚动回调可能发生在布局过程中，状态变化放到下一帧
                    post {
                        // Checked again because the state or the layout may have changed before
                        // the posted block runs; the failed state no longer needs dy here.
                        if (isFooterVisible() && (mLoadStatus == LoadStatus.STATUS_NORMAL ||
                                    mLoadStatus == LoadStatus.STATUS_LOAD_FAILED)
                        ) {
                            setLoadStatus(LoadStatus.STATUS_LOADING_MORE)
                        }
                    }
                }
            }
        })
    }

    /**
     * 设置加载状态，notify 为 true 时通知状态监听
     */
    fun setLoadStatus(status: LoadStatus, notify: Boolean = true) {
        mLoadStatus = status
        mWrapAdapter?.let {
            if (!isComputingLayout) {
                // The footer is always the last position, so rebinding it shows the text for the
                // new state.
                it.notifyItemChanged(it.itemCount - 1)
            } else {
                // RecyclerView rejects adapter notifications while it computes a layout, so then
                // the rebind waits for the next frame.
                post { it.notifyItemChanged(it.itemCount - 1) }
            }
        }
        // Passing notify as false lets the host set a state, such as the result of its own load,
        // without the listener being called back.
        if (notify) {
            mOnLoadStatusChangedListener?.invoke(status)
        }
    }

    fun setOnLoadStatusChangedListener(listener: (LoadStatus) -> Unit) {
        mOnLoadStatusChangedListener = listener
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Detaches the old wrapper's observer from the old adapter so it stops forwarding that
        // adapter's changes.
        mWrapAdapter?.release()
        // Generic types are erased, so this cast succeeds for any non-null adapter; a null adapter
        // leaves mWrapAdapter null and the list empty.
        @Suppress("UNCHECKED_CAST")
        mWrapAdapter = (adapter as? Adapter<ViewHolder>)?.let { WrapAdapter(it) }
        super.setAdapter(mWrapAdapter)
        // Called from both setAdapter and setLayoutManager, so the footer span holds whichever of
        // the two is set first.
        setFooterSpan()
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        setFooterSpan()
    }

    /**
     * 网格布局时底栏占满一行
     */
    private fun setFooterSpan() {
        val gridLayoutManager = layoutManager as? GridLayoutManager ?: return
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The wrapper is read on each call, so a later adapter swap needs no new lookup.
                // Example: spanCount 3 with 7 inner items gives span 1 to positions 0 to 6 and
                // span 3 to the footer at 7.
                val wrap = mWrapAdapter ?: return 1
                return if (wrap.isFooter(position)) gridLayoutManager.spanCount else 1
            }
        }
    }

    private fun isFooterVisible(): Boolean {
        val wrap = mWrapAdapter ?: return false
        // 列表为空时不加载更多
        if (wrap.itemCount <= 1) return false
        // findViewByPosition gives null when the footer row is not laid out; the parent check
        // counts the footer only while its view is a child of this list.
        val footer = layoutManager?.findViewByPosition(wrap.itemCount - 1) ?: return false
        return footer.parent === this
    }

    private fun footerText(): String {
        val wrap = mWrapAdapter
        // An item count of 1 means only the footer is there, so an empty list shows no text in the
        // idle and no-more-data states.
        val empty = wrap == null || wrap.itemCount <= 1
        return when (mLoadStatus) {
            // A refresh shows the same loading text as loading more.
            LoadStatus.STATUS_REFRESHING,
            LoadStatus.STATUS_LOADING_MORE -> context.getString(R.string.oblevel_loading_more)
            LoadStatus.STATUS_NO_MORE_DATA ->
                if (empty) "" else context.getString(R.string.oblevel_no_more_data)
            LoadStatus.STATUS_LOAD_FAILED -> context.getString(R.string.oblevel_load_more_failed)
            LoadStatus.STATUS_NORMAL ->
                if (empty) "" else context.getString(R.string.oblevel_load_more)
        }
    }

    private class FooterViewHolder(val textView: TextView) : ViewHolder(textView)

    /**
     * 在使用者的适配器末尾加上底栏
     */
    private inner class WrapAdapter(val inner: Adapter<ViewHolder>) : Adapter<ViewHolder>() {

        /**
         * The inner items keep positions 0 to n-1 in the wrapper, so each change is forwarded with
         * its positions unchanged, and the footer at n shifts along with insertions and removals.
         */
        private val observer = object : AdapterDataObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                notifyItemRangeChanged(positionStart, itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                notifyItemRangeChanged(positionStart, itemCount, payload)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                notifyItemRangeInserted(positionStart, itemCount)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                notifyItemRangeRemoved(positionStart, itemCount)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                // notifyItemMoved moves a single item, so a move of several items becomes a full
                // refresh.
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition, toPosition)
                } else {
                    notifyDataSetChanged()
                }
            }
        }

        init {
            inner.registerAdapterDataObserver(observer)
        }

        fun release() {
            inner.unregisterAdapterDataObserver(observer)
        }

        /**
         * The footer sits right after the last inner item, which is position 0 when the inner
         * adapter is empty.
         */
        fun isFooter(position: Int) = position == inner.itemCount

        /**
         * The footer row exists even when the inner adapter is empty.
         */
        override fun getItemCount() = inner.itemCount + 1

        override fun getItemViewType(position: Int): Int {
            return if (isFooter(position)) TYPE_FOOTER else inner.getItemViewType(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            if (viewType == TYPE_FOOTER) {
                val textView = TextView(parent.context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        resources.getDimensionPixelSize(R.dimen.oblevel_load_more_height)
                    )
                    gravity = Gravity.CENTER
                    setTextColor(ContextCompat.getColor(context, R.color.oblevel_text_secondary))
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.oblevel_load_more_text_size)
                    )
                    // Inside this apply block, setLoadStatus resolves to the enclosing list. A tap
                    // on the footer in the failed state therefore starts a retry and notifies the
                    // listener, just as scrolling would.
                    setOnClickListener {
                        // 加载失败时点击底栏重试
                        if (mLoadStatus == LoadStatus.STATUS_LOAD_FAILED) {
                            setLoadStatus(LoadStatus.STATUS_LOADING_MORE)
                        }
                    }
                }
                return FooterViewHolder(textView)
            }
            return inner.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (holder is FooterViewHolder) {
                holder.textView.text = footerText()
            } else {
                inner.onBindViewHolder(holder, position)
            }
        }

        /**
         * Payloads are ignored for the footer, which always takes its full text again.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (holder is FooterViewHolder) {
                holder.textView.text = footerText()
            } else {
                inner.onBindViewHolder(holder, position, payloads)
            }
        }

        override fun onViewRecycled(holder: ViewHolder) {
            // The inner adapter never made the footer holders, so its recycle and attach hooks see
            // only its own holders.
            if (holder !is FooterViewHolder) inner.onViewRecycled(holder)
        }

        override fun onViewAttachedToWindow(holder: ViewHolder) {
            if (holder !is FooterViewHolder) inner.onViewAttachedToWindow(holder)
        }

        override fun onViewDetachedFromWindow(holder: ViewHolder) {
            if (holder !is FooterViewHolder) inner.onViewDetachedFromWindow(holder)
        }
    }

    /**
     * Footer holders are created for this view type alone, so an inner adapter must not return the
     * same value from getItemViewType.
     */
    companion object {
        /** 底栏的 viewType，高两位为 10，与 DisplaySpec 的三种类型都不重合 */
        private const val TYPE_FOOTER = Int.MIN_VALUE
    }
}
