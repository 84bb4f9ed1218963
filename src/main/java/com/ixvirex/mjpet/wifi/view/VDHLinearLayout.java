/*
 * Lets the user drag the child with id bottom_view up and down inside this layout, changing its
 * height as its top edge moves so that its bottom edge stays put. onInterceptTouchEvent and
 * onTouchEvent pass touches to a ViewDragHelper. The helper's callback clamps the top, resizes the
 * child and reports the position to a SwitchLayerListener. On release the child animates either to
 * the top or back to mOriginTop, and computeScroll drives that animation frame by frame.
 * setOriginHeight should be called before a release so that the threshold test uses the real
 * starting height.
 */
package com.ixvirex.mjpet.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.ScreenUtils;

public class VDHLinearLayout extends LinearLayout {

    private ViewDragHelper dragHelper;
    private LinearLayout bottomView;

    private static final String TAG = "yy";
    /**
     * Not reassigned in this class, so at 0 the clamp lets the top reach the layout's full height.
     */
    private  int dragBtnHeight = 0;//底部拖拽按钮区域高度，限制区域布局向下拖动的范围

    private final int MIN_TOP = 0;
    /**
     * Growth threshold past mOriginHeight, checked in onViewReleased; it is converted from dp
     * once, when the class loads.
     */
    private static final int MAX_HEIGHT = ScreenUtils.dpToPx(100);//区域布局增高达到该高度后松手，移到顶部
    private int mOriginHeight = 0;//最初区域的布局高度。。
    private int mOriginTop = 0;//最初区域的布局top。。
    /**
     * Starts at 0; onViewPositionChanged skips calls whose top equals it, so listeners fire once
     * per distinct position.
     */
    private int mLastTop;//记录区域布局上一次top
    private int mCurHeight;//当前区域布局高度


    public interface SwitchLayerListener {
        void onSwitchLayer(boolean show);

        void onScrollToTop();
    }

    private SwitchLayerListener mSwitchLayerListener;


    public VDHLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public void setSwitchLayerListener(SwitchLayerListener switchLayerListener) {
        this.mSwitchLayerListener = switchLayerListener;
    }

    /**
     * Stores the starting height but sets mOriginTop to a fixed 380dp whatever the argument; that
     * top is where the view settles back to and where onSwitchLayer(false) is sent.
     */
    public void setOriginHeight(int height) {
        this.mOriginHeight = height;
        this.mOriginTop = ScreenUtils.dpToPx(380);
        LogUtils.i(TAG, "setOriginHeight-->mOriginTop=" + mOriginTop);
    }

    void init() {
        // A sensitivity of 1f keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            // Only bottomView can be dragged; it is null until onFinishInflate, so nothing is
            // captured before then.
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return child == bottomView;
            }

            // Keeps the proposed top between 0 and getHeight() - dragBtnHeight; with a 1000 px
            // layout a drag to 1040 becomes 1000, and a drag to -20 becomes 0.
            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                int finalTop = top;

                if (top > getHeight() - dragBtnHeight) {
                    finalTop = getHeight() - dragBtnHeight;
                } else if (top < 0) {
                    finalTop = 0;
                }
                return finalTop;
            }

            // A positive range lets the helper start a vertical drag even when the touch lands on
            // a clickable child.
            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                if (top == mLastTop) return;

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
                // dy is negative when dragging up, so the height grows by exactly as much as the
                // top rises: a top moving 30 px up turns a 400 px height into 430, which keeps the
                // bottom edge fixed.
                mCurHeight = layoutParams.height + -1 * dy;
                layoutParams.height = mCurHeight;
                bottomView.setLayoutParams(layoutParams);
                LogUtils.i(TAG, "onViewPositionChanged top=" + top);
                if (mSwitchLayerListener != null) {
                    // Top 0 means fully raised and mOriginTop means back at rest; any position in
                    // between counts as showing.
                    if (top == 0) {
                        mSwitchLayerListener.onScrollToTop();
                    } else if (top == mOriginTop) {
                        mSwitchLayerListener.onSwitchLayer(false);
                    } else {
                        mSwitchLayerListener.onSwitchLayer(true);
                    }
                }
                mLastTop = top;
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                if (releasedChild == bottomView) {
                    // Growth since the start. If setOriginHeight was never called, mOriginHeight
                    // is 0 and this is the full current height, so any height of 100dp or more
                    // snaps to the top. Example at density 3: origin 600 px and current 950 px
                    // give 350, which is at least 300, so the view settles at 0.
                    int offsetY = mCurHeight - mOriginHeight;
                    LogUtils.i(TAG, "onViewReleased-->offsetY=" + offsetY + ",mOriginHeight=" + mOriginHeight + ",mCurHeight=" + mCurHeight + "MAX_HEIGHT=" + MAX_HEIGHT);
                    if (offsetY >= MAX_HEIGHT) {//1.上滑距离达到阀值 移到顶部
                        dragHelper.settleCapturedViewAt(0, 0);
                    } else {//2.其它情况，回到之前位置
                        dragHelper.settleCapturedViewAt(0, mOriginTop);
                    }
                    // settleCapturedViewAt only starts the animation; the invalidate leads to
                    // computeScroll, which keeps stepping it.
                    invalidate();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps move and up events flowing to the helper even after a down lands on
        // empty space.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the settle animation one step and returns true while it is
        // still running, so invalidating again schedules the next step.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after the children are inflated; without a bottom_view child no drag can be
        // captured.
        bottomView = findViewById(R.id.bottom_view);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
