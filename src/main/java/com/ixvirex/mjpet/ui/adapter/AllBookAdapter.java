/*
 * Shows book entries through BaseQuickAdapter, one BookViewHolder per entry, and convert fills
 * each row from the entry's name, author, brief and cover.
 */
package com.ixvirex.mjpet.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixvirex.mjpet.base.BaseQuickAdapter;
import com.ixvirex.mjpet.model.bean.AllBookBean;

/**
 * The module and short-essay lists: one book row an entry, with load more.
 */
public class AllBookAdapter extends BaseQuickAdapter<AllBookBean.AllBookDataBean.AllBookListBean, BookViewHolder> {

    /**
     * The context is not kept; each row takes its context from the parent view instead.
     */
    public AllBookAdapter(Context context) {
    }

    @Override
    protected BookViewHolder onCreateItemHolder(ViewGroup parent) {
        return new BookViewHolder(parent);
    }

    @Override
    protected void convert(BookViewHolder holder, AllBookBean.AllBookDataBean.AllBookListBean item) {
        holder.bind(item.getName(), item.getAuthor(), item.getBrief(), item.getCover());
    }
}
