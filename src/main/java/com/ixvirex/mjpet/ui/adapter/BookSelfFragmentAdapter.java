/*
 * Shows a list of BookSelfBean entries whose type field is also the view type: types 100 and 101
 * get the book cell layout and all others the title layout. Title entries span a whole grid row
 * and show either the empty-shelf text (type 10) or their own name. A tap on a book toggles its id
 * in the delete set, opens the reader, or opens the detail page, depending on the entry type and
 * the book's own type. The caller can swap in its own delete set and read the marked ids from it.
 */
package com.ixvirex.mjpet.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.model.bean.BookSelfBean;
import com.ixvirex.mjpet.model.bean.RecoBooksBean;
import com.ixvirex.mjpet.ui.activity.BookInfoActivity;
import com.ixvirex.mjpet.ui.activity.ReadActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The shelf grid (three columns): shelf books (100), a placeholder when the shelf is empty (10),
 * the recommendations' title (2) and the recommendations (101). A shelf book opens the reader
 * where it was left; in edit mode (the book's type 1) a tap marks it for removal instead.
 */
public class BookSelfFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<BookSelfBean> mData;
    /**
     * Ids of shelf books marked for removal. setDelete shares the caller's set, so toggles made
     * here are visible to the caller.
     */
    private Set<Integer> mDelete = new HashSet<>();

    public BookSelfFragmentAdapter(Context context, List<BookSelfBean> data) {
        mContext = context;
        mData = data;
    }

    public void setDelete(Set<Integer> delete) {
        mDelete = delete;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The span lookup is set only if a GridLayoutManager was attached before this adapter.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) lm;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Title entries fill a whole row, and each book takes one span.
                    return mData.get(position).isTitle() ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only types 100 and 101 are book cells; 2, 10 and any other type use the title layout.
        int layout = viewType == 100 || viewType == 101 ? R.layout.item_book_self : R.layout.item_home_title;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookSelfBean bean = mData.get(position);
        View view = holder.itemView;
        if (bean.isTitle()) {
            ((TextView) view.findViewById(R.id.home_title)).setText(bean.getType() == 10
                    ? mContext.getString(R.string.book_self_empty) : bean.getName());
            // Shelf titles never show the more link.
            view.findViewById(R.id.home_more).setVisibility(View.GONE);
            return;
        }
        RecoBooksBean.DataBean book = bean.getBookData();
        ((TextView) view.findViewById(R.id.book_self_name)).setText(book.getName());
        Glide.with(mContext).load(book.getCover()).into((ImageView) view.findViewById(R.id.book_self_cover));
        View check = view.findViewById(R.id.book_self_check);
        // Computed at bind time and captured by the click listener, so a change of edit mode takes
        // effect only after a rebind.
        boolean editing = bean.getType() == 100 && book.getType() == 1;
        check.setVisibility(editing ? View.VISIBLE : View.GONE);
        check.setSelected(mDelete.contains(book.getId()));
        view.setOnClickListener(v -> {
            if (editing) {
                // Set.remove returns false when the id was absent, so one tap adds the id and the
                // next tap removes it.
                if (!mDelete.remove(book.getId())) {
                    mDelete.add(book.getId());
                }
                check.setSelected(mDelete.contains(book.getId()));
            } else if (bean.getType() == 100) {
                Intent intent = new Intent(mContext, ReadActivity.class);
                intent.putExtra(ReadActivity.EXTRA_BOOK, book);
                // A negative saved chapter becomes 0; for example, -1 opens chapter 0.
                intent.putExtra(ReadActivity.EXTRA_CHAPTER, Math.max(book.getChapter(), 0));
                mContext.startActivity(intent);
            } else {
                // Recommendations (101) go to the detail page, which reads the id as text under
                // the key bookId.
                Intent intent = new Intent(mContext, BookInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bookId", String.valueOf(book.getId()));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
