/*
 * Draws a speed dial whose reached angle, curAngle from 0 to 270, animates toward a target set by
 * update. Each onDraw paints the unreached part of the track, steps curAngle and calls invalidate,
 * so the view redraws continuously until a stopping update lands on its target. Angles convert to
 * and from bytes per second on a three-segment scale. The text in the two views passed to
 * updateContent is derived back from the current angle.
 */
package com.ixvirex.mjpet.wifi.speedtest;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.utils.CommonUtils;

/**
 * 自定义环形进度条
 */
public class SpeedProgressBar extends View {
	private RectF oval;
	private int radius;
	private float strokeWidth;
	private Paint mPaint;
	private Context mContext;
	private float curAngle;
	private boolean isAdd = false;
	private float nextAngle = 0;
	private boolean isStop = false;
	private boolean isOver = false;
	private int textColor;
	private float textSize;
	private TextView tvSpeed;
	private TextView tvUnit;
	private SpeedTestPoint mSpeedTestPoint;
	private int index = 0;
	private int max;

	public SpeedProgressBar(Context context) {
		this(context, null);
	}

	public SpeedProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.mContext = context;
	}

	public SpeedProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		mPaint = new Paint();
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpeedProgressBar);
		max = typedArray.getInteger(R.styleable.SpeedProgressBar_speed_max_value, 270);
		// The dial radius: 109 dp converted to pixels.
		radius = (int) (109 * mContext.getResources().getDisplayMetrics().density);
		strokeWidth = (int) (45 * mContext.getResources().getDisplayMetrics().density);
		oval = new RectF();
		typedArray.recycle();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int center = w / 2;
		mPaint.setColor(getResources().getColor(R.color.test_speed_color_progress));
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setAntiAlias(true); // 消除锯齿
		// center is half the width and serves as both centre coordinates. The dial assumes a drawing
		// area at least as tall as it is wide.
		oval.set(center - radius, center - radius, center + radius, center + radius); // 用于定义的圆弧的形状和大小的界限
		// Sweeps negatively from 45 degrees, so the arc covers the 270 - curAngle degrees not yet
		// reached.
		canvas.drawArc(oval, 45, -(270 - curAngle), false, mPaint);
		if (mSpeedTestPoint != null) {
			mSpeedTestPoint.setSweep(curAngle);
		}
		if (curAngle > 0 ) {
			// Text refreshes every fifth frame while running and on every frame once over. tvUnit
			// is used unchecked because updateContent sets it together with tvSpeed.
			if (tvSpeed != null && (index % 5 == 0 || isOver)) {
				String speed = CommonUtils.formatSpeed((int) getSpeedValue() / 1024, mContext);
				// The last four characters of the formatted string are shown as the unit and the
				// rest as the number.
				String value = speed.substring(0, speed.length() - 4);
				String unit = speed.substring(speed.length() - 4, speed.length());
				tvSpeed.setText(value);
				tvUnit.setText(unit);
				index = 0;
			}
		}
		// While running, the needle climbs 2 degrees per frame until it passes the target, then
		// sinks 0.1 per frame toward 0 until the next update.
		if (!isOver) {
			if (isAdd) {
				curAngle = curAngle + 2;
				if (curAngle > nextAngle||curAngle>=270) {
					isAdd = false;
				} 
			} else {
				curAngle = (float) (curAngle - 0.1);
				if (curAngle < 0) {
					curAngle = 0;
				}
			}
		}else{
			// After a stop, step 2 degrees per frame toward the target.
			if (curAngle!=nextAngle) {
				if (isAdd) {
					curAngle = curAngle + 2;
					
				} else {
					curAngle = curAngle - 2;
				}
			}
		}

		if (isStop) {
			if (curAngle == nextAngle) {
				return;
			}
			// 2-degree steps can skip past nextAngle, so snap to it on overshoot. The next frame
			// then finds the angles equal and returns before invalidate, which ends the redraw
			// loop.
			if ((!isAdd && curAngle < nextAngle) || (isAdd && curAngle > nextAngle)) {
				curAngle = nextAngle;
			}
			isOver = true;
		}
		if(!isOver){
			index++;
		}
		invalidate();
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * Piecewise scale: 0-162 degrees covers 0 to 450 KiB/s, 162-216 covers up to 1 MiB/s, and
	 * 216-270 covers up to 10 MiB/s.
	 */
	private long getSpeedValue() {
		if (curAngle >= 270 ) {
			return 1024 * 1024 * 10;
		} else if (curAngle >= 216 ) {
			return (long) ((curAngle - 216) * (1024 * 1024 * 9f) / 54f + (1024 * 1024f));
		} else if ( curAngle >= 162) {
			return (long) ((curAngle - 162) * (1024 * 574f) / 54f + (1024 * 450f));
		}
		return (long) (curAngle * (1024 * 450f) / 162f);
	}

	/**
	 * Inverse of getSpeedValue. Example: 1048576 is not above 1024*1024, so it takes the middle
	 * segment and maps to exactly 216 degrees.
	 */
	private float getAngle(double speedbps) {
		if (speedbps > 1024 * 1024 *10 ) {
			return 270;
		} else if (speedbps > 1024*1024) {
			return (float) ((speedbps - 1024 * 1024) * 54.0 / (1024 * 1024 * 9.0) + 216.0);
		} else if ( speedbps > 1024*450) {
			return (float) ((speedbps - 1024 * 450) * 54.0 / (1024 * 574.0) + 162.0);
		}
		return (float) (speedbps * 162.0 / (1024 * 450.0));
	}

	/**
	 * 设置当前进度 并启动动画
	 * 
	 * @param speedBps
	 * @param speedTestPoint
	 * @param stop
	 */
	public synchronized void update(double speedBps, SpeedTestPoint speedTestPoint, boolean stop) {
		this.mSpeedTestPoint = speedTestPoint;
		this.isStop = stop;

		// Clamp to max, 270 unless set otherwise, and choose the step direction from the needle's
		// current angle; an update that does not stop returns the dial to running mode.
		float angle = getAngle(speedBps);
		if (angle > max) {
			angle = max;
		}
		if (angle <= max) {
			nextAngle = angle;
			if (angle > curAngle) {
				isAdd = true;
			} else {
				isAdd = false;
			}
			if (!stop) {
				isOver = false;
			}
		}
		invalidate();
	}

	/**
	 * Resets the dial to zero and binds the speed and unit views; onDraw writes no text until this
	 * has been called.
	 */
	public void updateContent(TextView tvSpeed, TextView tvUnit) {
		isStop = false;
		curAngle = 0;
		nextAngle = 0;

		this.tvSpeed = tvSpeed;
		this.tvSpeed.setText("");
		this.tvUnit = tvUnit;
		this.tvUnit.setText("");

		invalidate();
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return strokeWidth;
	}

	public void setRoundWidth(float roundWidth) {
	}

	/**
	 * Releases the bitmap of the point passed to the last update, if there is one.
	 */
	public void stopTest() {
		if (mSpeedTestPoint != null) {
			mSpeedTestPoint.releaseBitmap();
		}
	}

}
