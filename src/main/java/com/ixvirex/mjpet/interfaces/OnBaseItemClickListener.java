package com.ixvirex.mjpet.interfaces;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvirex.mjpet.base.BaseQuickAdapter;

/**
 * A RecyclerView touch listener that reports a tap on a BaseQuickAdapter item, and a tap on one
 * of its clickable children, with the item's position.
 */
public abstract class OnBaseItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector mGestureDetector;

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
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
                    if (position < 0 || position >= adapter.getData().size()) {
                        return false;
                    }
                    View hit = findClickableChild(child, ev.getX() - child.getLeft(), ev.getY() - child.getTop());
                    if (hit != null) {
                        onItemChildClick(adapter, hit, position);
                    } else {
                        onItemClick(adapter, child, position);
                    }
                    return true;
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    private View findClickableChild(View v, float x, float y) {
        if (!(v instanceof android.view.ViewGroup)) {
            return null;
        }
        android.view.ViewGroup g = (android.view.ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) {
                if (c.isClickable()) {
                    return c;
                }
                return findClickableChild(c, x - c.getLeft(), y - c.getTop());
            }
        }
        return null;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
