/*
 * Draws a 275-degree gauge as up to three arcs inside rect: an optional background track, the part
 * not yet reached by secondaryProgress, and a primary progress arc, each taken as a fraction of
 * max. exit(value, view) starts an animation on mHandler that moves curFloatProcess toward the
 * target, or sweeps it up and down when the target is -1. Each step goes through
 * setSecondaryProgress, which triggers a redraw. Each redraw also pushes the sweep angle to the
 * attached SpeedTestPoint and a percentage to the attached TextView. exit() cancels the animation
 * and releases the point's bitmap.
 */
package com.ixvirex.mjpet.wifi.signaldetector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.wifi.speedtest.SpeedTestPoint;

import java.util.Random;

public class SignalProgressBar extends View {
	private Paint mProgressPaint, mBackgroundPaint, mTextPaint, mRemainPaint;
	private Paint mOutlinePaint;
	private int progress;
	public boolean isOver;
	private int reserved = 0;
	private int secondaryProgress;
	private int max, maxSnapshot;
	private boolean isFill;
	private boolean showBottom;
	private int insideInterval,textColor;
	/**
	 * Target for the animation; -1 selects the back-and-forth sweep instead of settling on a
	 * value.
	 */
	public int curValue = -1;
	private int startAngle;
	private RectF rect;
	private float textSize;
	private boolean tvIsDisplayable;
	private int roundBgColor;
	private int paintColor,paintWidth;
	public float processInterval = 1;
	private boolean processEnable = true;
	private OnCompleteListener mOnCompleteListener;
	/**
	 * Direction of the -1 sweep, flipped at the 100 and 5 bounds.
	 */
	public boolean rising=true;
	private TextView valueText;
	private SpeedTestPoint point;
	private boolean animating = true;

	public SignalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SpeedProgressBar);
		max = typedArray.getInt(
				R.styleable.SpeedProgressBar_speed_max_value,
				100);
		isFill = typedArray.getBoolean(
				R.styleable.SpeedProgressBar_speed_fill, true);
		// Outline mode switches the three arc paints to stroke; fill mode draws closed wedges and
		// forces the stroke width to 0 below.
		if (!isFill) {
			mProgressPaint.setStyle(Style.STROKE);
			mRemainPaint.setStyle(Style.STROKE);
			mBackgroundPaint.setStyle(Style.STROKE);
		}

		// This constructor defaults to -5, so unless the attribute is 0, onSizeChanged uses the
		// full view bounds; the one-argument constructor keeps the 0 set by init.
		insideInterval = typedArray
				.getInt(R.styleable.SpeedProgressBar_speed_inside_interval, -5);
		showBottom = typedArray.getBoolean(
				R.styleable.SpeedProgressBar_speed_show_bottom, true);
		textColor = typedArray
				.getColor(
						R.styleable.SpeedProgressBar_speed_text_color,
						Color.GREEN);
		textSize = typedArray.getDimension(
				R.styleable.SpeedProgressBar_speed_text_size, 15);
		tvIsDisplayable = typedArray.getBoolean(
				R.styleable.SpeedProgressBar_speed_text_is_displayable, true);
		roundBgColor = typedArray
				.getColor(
						R.styleable.SpeedProgressBar_speed_round_bg_color,
						Color.GRAY);
		paintColor = typedArray.getColor(
				R.styleable.SpeedProgressBar_speed_paint_color, Color.GREEN);
		paintWidth = typedArray.getInt(
				R.styleable.SpeedProgressBar_speed_paint_width, 0);
		if (isFill) {
			paintWidth = 0;
		}
		mProgressPaint.setStrokeWidth(paintWidth);
		mRemainPaint.setStrokeWidth(paintWidth);
		mBackgroundPaint.setStrokeWidth(paintWidth);
		mBackgroundPaint.setColor(roundBgColor);
		mProgressPaint.setColor(paintColor);
		mRemainPaint.setColor(paintColor);
		typedArray.recycle();
	}

	public interface OnCompleteListener {
		public void onComplete();
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.mOnCompleteListener = onCompleteListener;
	}

	public SignalProgressBar(Context context) {
		super(context);
		init();
	}

	/**
	 * Sets the defaults shared by both constructors, which the attribute constructor then
	 * overrides, and builds the animation handler.
	 */
	private void init() {
		mOutlinePaint = new Paint();
		mOutlinePaint.setAntiAlias(true);
		mOutlinePaint.setStyle(Style.STROKE);
		mOutlinePaint.setStrokeWidth(0);
		paintWidth = 0;
		paintColor = 0xffffcc00;
		mProgressPaint = new Paint();
		mProgressPaint.setAntiAlias(true);
		mProgressPaint.setStyle(Style.FILL);
		mProgressPaint.setStrokeWidth(paintWidth);
		mProgressPaint.setColor(paintColor);
		mRemainPaint = new Paint();
		mRemainPaint.setAntiAlias(true);
		mRemainPaint.setStyle(Style.FILL);
		mRemainPaint.setStrokeWidth(paintWidth);
		mRemainPaint.setColor(paintColor);
		mBackgroundPaint = new Paint();
		mBackgroundPaint.setAntiAlias(true);
		mBackgroundPaint.setStyle(Style.FILL);
		mBackgroundPaint.setStrokeWidth(paintWidth);
		mTextPaint = new Paint();
		mTextPaint.setStyle(Style.STROKE);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStrokeWidth(0);
		mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		startAngle = -90;
		progress = 0;
		max = 100;
		maxSnapshot = 100;
		isFill = true;
		showBottom = true;
		insideInterval = 0;
		secondaryProgress = 0;
		rect = new RectF(0, 0, 0, 0);
		animDelay = 100;
		curFloatProcess = 0;
		isOver = false;
		// Built with the no-argument Handler constructor, so messages run on the Looper of the
		// constructing thread, normally the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 256 acts only after exit(value, view) has set isOver; the random step is
				// 0, 1 or 2, so a tick can leave the value unchanged.
				if (msg.what == 256&&isOver) {
					processInterval = new Random().nextInt(3);
					// Sweep mode: climb until 100, then fall until below 5, then climb again, one
					// tick every 80 ms.
					if(curValue==-1){
						animDelay = 80;
						if (rising&&!(curFloatProcess >= 100)) {
							curFloatProcess = curFloatProcess + processInterval;
						}else{
							rising=false;
						}
						if (!rising&&!(curFloatProcess < 5)) {
							curFloatProcess = curFloatProcess
									- processInterval;
						}else{
							rising=true;
						}
					}else{
						// Settle mode: step toward curValue every 20 ms and snap to it once within
						// 3. Example: with target 50, a climb from 40 reaches say 47, where
						// neither 47+3<50 nor 47>53 holds, so the value becomes 50.
						animDelay = 20;
						if(curFloatProcess+3<curValue){
							curFloatProcess = curFloatProcess
									+ processInterval;
						}else if (curFloatProcess > (curValue+3)) {
							curFloatProcess = curFloatProcess
									- processInterval;
						}else{
							curFloatProcess=curValue;
						}
						
					}

					// Clamp to 0..100; because of this the value can never equal -1, so sweep mode
					// keeps reposting until exit() clears the queue.
					if (curFloatProcess < 0) {
						curFloatProcess = 0;
					} else if (curFloatProcess > 100) {
						curFloatProcess = 100;
					}
					setSecondaryProgress((int) curFloatProcess);
					// Stop reposting once the target is reached and notify the listener a single
					// time.
					if(curFloatProcess!=curValue){
						mHandler.sendEmptyMessageDelayed(256, animDelay);
					}else{
						if (mOnCompleteListener != null) {
							mOnCompleteListener.onComplete();
						}
					}
					
				}
			}
		};

	}

	public void setDrawProcessEnable(boolean enable) {
		processEnable = enable;
	}

	public boolean getDrawProcessEnable() {
		return processEnable;
	}

	/**
	 * Clamps to 0..max and schedules a redraw; postInvalidate allows the call from a thread other
	 * than the UI thread.
	 */
	synchronized public void setProgress(int progress) {
		this.progress = progress;
		if (progress < 0) {
			this.progress = 0;
		}
		if (this.progress > max) {
			this.progress = max;
		}
		postInvalidate();
	}

	synchronized public int getProgress() {
		return progress;
	}

	synchronized public float getCurFloatProcess() {
		return curFloatProcess;
	}

	synchronized public void setCurFloatProcess(float curFloatProcess) {
		this.curFloatProcess = curFloatProcess;
	}

	/**
	 * The unclamped argument goes into curFloatProcess, so the animation continues from whatever
	 * is set here. The stored secondaryProgress is clamped to 0..max.
	 */
	synchronized public void setSecondaryProgress(int secondaryProgress) {
		curFloatProcess = secondaryProgress;
		this.secondaryProgress = secondaryProgress;
		if (this.secondaryProgress < 0) {
			this.secondaryProgress = 0;
		}
		if (this.secondaryProgress > max) {
			this.secondaryProgress = max;
		}
		postInvalidate();
	}

	synchronized public int getSecondaryProgress() {
		return secondaryProgress;
	}

	/**
	 * Values of 0 or less are ignored, which keeps the divisions by max in onDraw away from zero.
	 * Existing progress values are lowered to fit the new max.
	 */
	synchronized public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			if (progress > max) {
				progress = max;
			}
			if (secondaryProgress > max) {
				secondaryProgress = max;
			}
			maxSnapshot = this.max;
			postInvalidate();
		}
	}

	synchronized public int getMax() {
		return max;
	}

	synchronized public void setProcessInterval(float processInterval) {
		this.processInterval = processInterval;
	}

	synchronized public float getProcessInterval() {
		return processInterval;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A nonzero insideInterval uses the whole view; otherwise rect is inset by padding plus
		// half the stroke width so a stroked arc is not clipped at the edges.
		if (insideInterval != 0) {
			rect.set(0, 0, w, h);
		} else {
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			rect.set(paddingLeft + paintWidth / 2, getPaddingTop()
					+ paintWidth / 2, w - paddingRight - paintWidth / 2, h
					- getPaddingBottom() - paintWidth / 2);
		}
	}

	/**
	 * Sets the animation target, re-enables drawing and restarts the message loop, removing any
	 * pending tick first so only one loop runs.
	 */
	public synchronized void exit(int value,
								  TextView showValue) {
		this.curValue = value;
		isOver = true;
		processEnable=true;
		maxSnapshot = max;
		mHandler.removeMessages(256);
		mHandler.sendEmptyMessage(256);
	}

	public int animDelay;
	public float curFloatProcess;

	public Handler mHandler;

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With drawing disabled nothing is painted, not even the background track.
		if (!processEnable) {
			return;
		}
		// The track starts at 135 degrees and spans 275, so progress 50 with max 100 sweeps 137.5
		// degrees.
		float insideProgress = (float) progress / max * 275.0f;
		if (showBottom) {
			canvas.drawArc(rect, 135, 275, isFill, mBackgroundPaint);
		}
		float secondaryInsideProgress = (float) secondaryProgress / max
				* 275.0f;
		// 50 degrees is where the 135+275 track ends, and the negative sweep draws back from it
		// over the unreached part. Example: secondaryProgress 30 of 100 reaches 82.5 degrees,
		// gives a -192.5 sweep here and shows 30% below.
		canvas.drawArc(rect, 50, -(275 - secondaryInsideProgress), isFill,
				mRemainPaint);
		int speedProgress=(int) ((float) (secondaryProgress) / max * 100);
		if(point!=null){
			point.setSweep(secondaryInsideProgress);
		}
		if(valueText!=null){
			valueText.setText(speedProgress+"%");
		}
		// The primary arc is drawn last, on top of the remainder arc.
		canvas.drawArc(rect, 135, insideProgress,
				isFill, mProgressPaint);
	}

	public void setPoint(SpeedTestPoint point) {
		this.point = point;
	}
	
	public void setShowValue(TextView valueText) {
		this.valueText = valueText;
	}
	/**
	 * Cancels every pending animation tick, including an endless -1 sweep, and frees the pointer
	 * bitmap.
	 */
	public void exit(){
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
		}
		if(point!=null){
			point.releaseBitmap();
		}
		
	}
}
