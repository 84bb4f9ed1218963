/*
 * Keeps one mixed list of book entries and TTNativeExpressAd objects and shows it with a footer
 * row after the last entry. The caller fills the list with addNormalData and addAdToPosition and
 * empties it with clearNormalData. It may also share a map of ads to positions, which
 * clearNormalData and removeADView empty as well. Each row's view type comes from the entry's
 * class, so ads and books need no separate index. The footer holder is exposed in mFooterHolder so
 * its text can be switched between idle and loading.
 */
package com.ixvirex.mjpet.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.model.bean.AllBookBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A paged book list with express ads put between the books and a footer that tells whether the
 * next page is loading.
 */
public class BookItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The footer is the one position equal to mItems.size(), ad rows are TTNativeExpressAd
     * entries, and every other entry is a book.
     */
    private static final int TYPE_BOOK = 0, TYPE_AD = 1, TYPE_FOOTER = 2;

    /**
     * Books and ads in display order; the footer is not stored here.
     */
    private final List<Object> mItems = new ArrayList<>();
    /**
     * Supplied by the caller; this adapter only clears it or removes ads from it and never adds
     * entries.
     */
    private Map<TTNativeExpressAd, Integer> mAdViewPositionMap;
    private OnItemClickListener mListener;
    /**
     * Replaced each time a footer holder is created, so it points at the latest one.
     */
    public FooterHolder mFooterHolder;

    public BookItemAdapter(Context context, List<AllBookBean.AllBookDataBean.AllBookListBean> list) {
        mItems.addAll(list);
    }

    public void setAdViewPositionMap(Map<TTNativeExpressAd, Integer> map) {
        mAdViewPositionMap = map;
    }

    public void setItemOnClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Returns null for the footer position (mItems.size()) and beyond instead of throwing.
     */
    public Object getItem(int position) {
        return position < mItems.size() ? mItems.get(position) : null;
    }

    public void clearNormalData() {
        mItems.clear();
        if (mAdViewPositionMap != null) {
            mAdViewPositionMap.clear();
        }
    }

    public void addNormalData(List list) {
        mItems.addAll(list);
    }

    public void addAdToPosition(int position, TTNativeExpressAd ad) {
        // The index is clamped into 0..size: with 5 entries, position 9 appends at index 5 and -2
        // inserts at index 0. Later entries shift down by one.
        mItems.add(Math.max(0, Math.min(position, mItems.size())), ad);
    }

    public void removeADView(int position, TTNativeExpressAd ad) {
        // The ad object is removed from the list and from the shared map, but nothing is notified
        // here, so the caller must refresh the view.
        mItems.remove(ad);
        if (mAdViewPositionMap != null) {
            mAdViewPositionMap.remove(ad);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows 1 row.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first, because mItems.get would throw at this position.
        if (position == mItems.size()) {
            return TYPE_FOOTER;
        }
        return mItems.get(position) instanceof TTNativeExpressAd ? TYPE_AD : TYPE_BOOK;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            mFooterHolder = new FooterHolder(parent.getContext());
            return mFooterHolder;
        }
        if (viewType == TYPE_AD) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return new BookViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer position has no item and matches neither branch; its text is set through
        // setData instead.
        Object item = position < mItems.size() ? mItems.get(position) : null;
        if (item instanceof TTNativeExpressAd) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            View adView = ((TTNativeExpressAd) item).getExpressAdView();
            // An express ad view can have only one parent, so it is detached from any earlier
            // frame (for example a recycled holder) before it is added here.
            frame.removeAllViews();
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            frame.addView(adView);
        } else if (item instanceof AllBookBean.AllBookDataBean.AllBookListBean) {
            AllBookBean.AllBookDataBean.AllBookListBean book = (AllBookBean.AllBookDataBean.AllBookListBean) item;
            ((BookViewHolder) holder).bind(book.getName(), book.getAuthor(), book.getBrief(), book.getCover());
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    // The position is read at click time, so it stays correct after ads are
                    // inserted above the row.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        FooterHolder(Context context) {
            super(new TextView(context));
            text = (TextView) itemView;
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 30, 0, 30);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Starts in the idle state.
            setData(1);
        }

        /** 1: idle, 2: loading the next page. */
        public void setData(int state) {
            // Any state other than 2 shows the load-more text.
            text.setText(state == 2 ? R.string.book_loading : R.string.book_load_more);
        }
    }
}
