package com.ixvirex.mjpet.wifi.speedtest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that shows it is waiting: its text gets one to three dots, changing every 300 ms, until
 * the animation stops.
 */
public class AnimTextView extends TextView {
    private static final long STEP = 300;

    private CharSequence mBaseText;
    private int mDots;
    private boolean mRunning;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            mDots = mDots % 3 + 1;
            setText(mBaseText + "...".substring(0, mDots));
            postDelayed(this, STEP);
        }
    };

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
        startAnim(true);
    }

    /**
     * true starts the dots, false stops them and puts the text back.
     */
    public void startAnim(boolean start) {
        if (start && !mRunning) {
            mRunning = true;
            mBaseText = getText();
            mDots = 0;
            post(mStep);
        } else if (!start && mRunning) {
            mRunning = false;
            removeCallbacks(mStep);
            setText(mBaseText);
        }
    }
}
