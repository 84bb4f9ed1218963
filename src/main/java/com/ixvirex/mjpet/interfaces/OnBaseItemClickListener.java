/*
 * Watches a RecyclerView's touches without consuming them. Each event goes to a lazily built
 * gesture detector, and a single tap on a child of a BaseQuickAdapter-backed list with an in-range
 * position calls onItemClick. Subclasses override the empty hooks they need; nothing here calls
 * onItemChildClick.
 */
package com.ixvirex.mjpet.interfaces;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvirex.mjpet.base.BaseQuickAdapter;

/**
 * A RecyclerView touch listener that reports a tap on a BaseQuickAdapter item with the item's
 * position.
 */
public abstract class OnBaseItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector mGestureDetector;

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Created on the first event, the first point where a RecyclerView context is available;
        // later events reuse it.
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View child = rv.findChildViewUnder(ev.getX(), ev.getY());
                    if (child == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
                        return false;
                    }
                    BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
                    int position = rv.getChildAdapterPosition(child);
                    // Rejects NO_POSITION (-1), which is reported during layout changes, and any
                    // index past the adapter's data.
                    if (position < 0 || position >= adapter.getData().size()) {
                        return false;
                    }
                    onItemClick(adapter, child, position);
                    return true;
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves every event to the RecyclerView, so scrolling still works and the
        // tap is only observed.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
