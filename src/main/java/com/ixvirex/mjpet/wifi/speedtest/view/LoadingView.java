/*
 * Draws a 270-degree arc that moves 10 degrees every 30 ms while loading, driven by onDraw posting
 * its own next invalidation. startLoading shows the view and requests the first draw; stopLoading
 * hides it, and the loop ends because the next onDraw sees mLoading false.
 */
package com.ixvirex.mjpet.wifi.speedtest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc shown while a value is measured; stopping hides it.
 */
public class LoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mAngle;
    private boolean mLoading;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp, e.g. 12 px at density 3.
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#2D7CF6"));
    }

    public void startLoading() {
        mLoading = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stopLoading() {
        mLoading = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mPaint.getStrokeWidth();
        // The stroke is centred on the arc's path, so insetting by its width keeps the whole
        // stroke inside the view.
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mRect, mAngle, 270, false, mPaint);
        if (mLoading) {
            // The start angle cycles through 0..350; e.g. 350 + 10 wraps to 0.
            mAngle = (mAngle + 10) % 360;
            postInvalidateDelayed(30);
        }
    }
}
