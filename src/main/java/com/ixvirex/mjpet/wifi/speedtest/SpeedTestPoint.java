/*
 * A custom view that draws the speedometer needle as a bitmap rotated about a pivot. setSweep sets
 * the angle in degrees and requests a redraw from any thread. onDraw rotates the canvas around the
 * point (half the width, half the width) and draws the bitmap at (position, position). The bitmap
 * is decoded on first draw, either from the resource set with setPointResId or from a default
 * drawable, and it is cached until releaseBitmap.
 */
package com.ixvirex.mjpet.wifi.speedtest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.ixvirex.mjpet.R;

public class SpeedTestPoint extends View {
    private float mSweep;
    private Bitmap mBitmap;
    private Paint mPaint;
    /**
     * Offset used for both the x and y of the bitmap's top-left corner before rotation.
     */
    private int position;
    private int mResId;// 图片资源ID

    public SpeedTestPoint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpeedTestPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedTestPoint(Context context) {
        super(context);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSweep(float sweep) {
        mSweep = sweep;
        postInvalidate();
    }

    /**
     * A valid cached bitmap is always reused, so a later setPointResId only takes effect after
     * releaseBitmap. With no cache, a resId of 0 falls back to the default drawable.
     */
    private Bitmap getPointBmp() {
        if ((mBitmap != null && !mBitmap.isRecycled()) || mResId == 0) {
            if (mBitmap == null || mBitmap.isRecycled()) {
                mBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wifispeed_blueline);
            }
        } else {
            mBitmap = BitmapFactory.decodeResource(getResources(), mResId);
        }
        return mBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The same x serves as both pivot coordinates, so the centre of rotation sits at half the
        // width on both axes.
        int x = getMeasuredWidth() / 2;
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
        }
        Bitmap bitmap = getPointBmp();

        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        canvas.rotate(mSweep, x, x);
        canvas.drawBitmap(bitmap, position, position, mPaint);
        canvas.restore();
    }

    /**
     * 释放bitmap
     */
    public void releaseBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    public int getPointResId() {
        return mResId;
    }

    public void setPointResId(int resId) {
        this.mResId = resId;
    }
}
