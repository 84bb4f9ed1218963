/*
 * Builds a 64dp image with a smaller close mark in its top corner and reports taps on either
 * through the OnDragViewClickListener. Touch handling is split in two. onInterceptTouchEvent lets
 * taps reach the children until the finger moves more than 10 pixels from where it went down, and
 * then takes over the gesture. onTouchEvent then moves the view by each step of the finger,
 * keeping it inside the parent.
 */
package com.ixvirex.mjpet.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.utils.OnDragViewClickListener;

/**
 * A floating image the user can drag about its parent. A tap on the image reports "pic", a tap
 * on its close mark "delete".
 */
public class DragView extends FrameLayout {

    private final ImageView mImage;
    private OnDragViewClickListener mListener;
    /**
     * Raw screen position of the last touch, set on down and after each move step.
     */
    private float mDownX, mDownY;
    /**
     * Becomes true once the current gesture passes 10 pixels, so later moves keep being
     * intercepted.
     */
    private boolean mDragged;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 64dp in pixels, e.g. 192 on a density-3 screen, where the close mark is 64 pixels.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImage.setBackgroundResource(R.color.book_buoy_bg);
        mImage.setContentDescription(getResources().getString(R.string.book_buoy));
        mImage.setOnClickListener(v -> report("pic"));
        addView(mImage, new LayoutParams(size, size, Gravity.BOTTOM));
        TextView close = new TextView(context);
        close.setText("×");
        close.setGravity(Gravity.CENTER);
        close.setTextColor(0xFFFFFFFF);
        close.setBackgroundResource(R.color.book_authour);
        close.setOnClickListener(v -> report("delete"));
        addView(close, new LayoutParams(size / 3, size / 3, Gravity.END | Gravity.TOP));
    }

    public void SetClickListener(OnDragViewClickListener listener) {
        mListener = listener;
    }

    public void setImage(Context context, String url) {
        Glide.with(context).load(url).into(mImage);
    }

    private void report(String type) {
        if (mListener != null) {
            // Passes the type with an empty second value.
            mListener.onDragViewListener(type, "");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mDragged = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Distance from the down point: a move of 6 and 8 pixels gives exactly 10 and is
                // still a tap, while 7 and 8 (about 10.6) starts a drag.
                mDragged = mDragged || Math.hypot(ev.getRawX() - mDownX, ev.getRawY() - mDownY) > 10;
                return mDragged;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Moves arrive here after interception; down and up need no work.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() instanceof android.view.View) {
            android.view.View parent = (android.view.View) getParent();
            // The step since the last event is added to the current position, so the view follows
            // the finger without jumping.
            float x = getX() + ev.getRawX() - mDownX;
            float y = getY() + ev.getRawY() - mDownY;
            // Clamped to 0 through parent size minus own size; e.g. a 192-pixel view in a
            // 1080-pixel parent keeps x within 0..888.
            setX(Math.max(0, Math.min(x, parent.getWidth() - getWidth())));
            setY(Math.max(0, Math.min(y, parent.getHeight() - getHeight())));
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
        }
        // Consumes every event it receives so the rest of the gesture keeps coming here.
        return true;
    }
}
