/*
 * Draws a translucent fill behind a centred TextView label. The setters store their value and
 * invalidate, and onDraw paints the fill before the text so the label stays on top; other states
 * show only the text.
 */
package com.ixvirex.mjpet.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A download button: its text, and in state 1 (downloading) a bar filled to the progress.
 */
public class DownloadProgressButton extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mState;
    private float mProgress;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mPaint.setColor(0x6643A047);
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mState == 1) {
            // Progress is an unclamped percentage of the width: 40 on a 200px view fills 80px.
            canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
        }
        super.onDraw(canvas);
    }
}
