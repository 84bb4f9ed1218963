/*
 * Adds a footer row after the items, whose text and behaviour follow one load state. Binding an
 * idle footer switches it to loading and posts one listener call, so each appearance of an idle
 * footer asks for one page. loadMoreComplete, loadMoreEnd and loadMoreFail set the next state and
 * refresh the whole list.
 */
package com.ixvirex.mjpet.base;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one list of items with a load-more footer: when the footer comes into view
 * the RequestLoadMoreListener is asked for the next page; the caller then reports the page as
 * complete, the end, or a failure (a tap on the failed footer asks again).
 */
public abstract class BaseQuickAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * A view type distinct from 0, the only type items use.
     */
    private static final int TYPE_FOOTER = 0x10000111;
    private static final int LOAD_IDLE = 1, LOAD_LOADING = 2, LOAD_FAIL = 3, LOAD_END = 4, LOAD_END_GONE = 5;

    protected List<T> mData = new ArrayList<>();
    private RequestLoadMoreListener mLoadMoreListener;
    /**
     * Turned on by setOnLoadMoreListener.
     */
    private boolean mEnableLoadMore = false;
    private int mLoadState = LOAD_IDLE;

    protected abstract K onCreateItemHolder(ViewGroup parent);

    protected abstract void convert(K holder, T item);

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = true;
    }

    public void setEnableLoadMore(boolean enable) {
        // Notifies only when the footer appears or disappears. Enabling also resets the state to
        // idle, so a list that had ended can ask again.
        boolean had = hasFooter();
        mEnableLoadMore = enable;
        if (enable) {
            mLoadState = LOAD_IDLE;
        }
        if (had != hasFooter()) {
            notifyDataSetChanged();
        }
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Returns null for any position outside the items, the footer's included.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        // The list is copied, so later changes to the caller's list do not reach the adapter; null
        // gives an empty list. The state returns to idle for the new first page.
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        mLoadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        mData.addAll(data);
        // Refreshes the whole list, not just the appended range.
        notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        setLoadState(LOAD_IDLE);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages; with gone the footer disappears instead of saying so. */
    public void loadMoreEnd(boolean gone) {
        setLoadState(gone ? LOAD_END_GONE : LOAD_END);
    }

    public void loadMoreFail() {
        setLoadState(LOAD_FAIL);
    }

    private void setLoadState(int state) {
        mLoadState = state;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        // For example, 20 items with load-more on and state LOAD_END show the footer, so the count
        // is 21. With LOAD_END_GONE or no items, the count is 20 or 0.
        return mEnableLoadMore && mLoadMoreListener != null && mLoadState != LOAD_END_GONE && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the items is the footer.
        return position >= mData.size() ? TYPE_FOOTER : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 30, 0, 30);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return onCreateItemHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            // Item holders come from onCreateItemHolder, so the cast to K holds for them.
            convert((K) holder, mData.get(position));
            return;
        }
        TextView footer = (TextView) holder.itemView;
        // Cleared first because holders are reused; only the failed state puts a listener back.
        footer.setOnClickListener(null);
        if (mLoadState == LOAD_IDLE) {
            mLoadState = LOAD_LOADING;
            // Posted so the listener is not called during binding. The state is already LOADING,
            // so a rebind before the answer does not ask again.
            footer.post(() -> mLoadMoreListener.onLoadMoreRequested());
        }
        if (mLoadState == LOAD_LOADING) {
            footer.setText("正在加载...");
        } else if (mLoadState == LOAD_FAIL) {
            footer.setText("加载失败，点击重试");
            // A retry calls the listener directly and updates the text itself, without a refresh.
            footer.setOnClickListener(v -> {
                mLoadState = LOAD_LOADING;
                footer.setText("正在加载...");
                mLoadMoreListener.onLoadMoreRequested();
            });
        } else {
            // Reached for LOAD_END, since LOAD_END_GONE has no footer to bind.
            footer.setText("没有更多了");
        }
    }
}
