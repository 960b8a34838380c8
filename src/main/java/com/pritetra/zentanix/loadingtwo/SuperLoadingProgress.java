package com.pritetra.zentanix.loadingtwo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Progress ring of the loading dialog. States: 0 the ring fills with progressValue (0-100);
 * 1 the full ring draws in (firstAnimator, moveOffset); then, if expanded, 2 the ring bounces
 * (secondAnimator, scale), 3 a check mark is drawn (thirdAnimator, progressValue) and 6 the disc
 * fills in (fourthAnimator, alpha); otherwise 5/4 an endless spinning arc (fallbackAnimator,
 * rotation) until the dialog goes away.
 */
public class SuperLoadingProgress extends View {
	int state = 0;
	float alpha = 0f;
	float scale = 1f;
	float rotation = 0f;
	float moveOffset = 0f;
	int progressValue = 0;
	/** Set when the work is known to be done: the ring ends in a check mark instead of a spinner. */
	boolean expanded = false;

	ValueAnimator firstAnimator;
	ValueAnimator secondAnimator;
	ValueAnimator thirdAnimator;
	ValueAnimator fourthAnimator;
	ValueAnimator fallbackAnimator;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float centerX, centerY, radius;

	public SuperLoadingProgress(Context context) {
		this(context, null);
	}

	public SuperLoadingProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SuperLoadingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int color = Color.parseColor("#FF7F24");
		float stroke = 4 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeCap(Paint.Cap.ROUND);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(color);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(color);
		trackPaint.setAlpha(50);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(color);
		initAnimators();
	}

	private void initAnimators() {
		firstAnimator = ValueAnimator.ofFloat(0f, 1f);
		firstAnimator.setDuration(400);
		firstAnimator.addUpdateListener(new ProgressFloatUpdater(this));
		firstAnimator.addListener(new FirstAnimationEndListener(this));

		secondAnimator = ValueAnimator.ofFloat(1f, 0.8f, 1.1f, 1f);
		secondAnimator.setDuration(400);
		secondAnimator.addUpdateListener(new ScaleFloatUpdater(this));
		secondAnimator.addListener(new ThirdAnimationEndListener(this));

		thirdAnimator = ValueAnimator.ofInt(0, 100);
		thirdAnimator.setDuration(400);
		thirdAnimator.addUpdateListener(new IntegerUpdater(this));
		thirdAnimator.addListener(new FourthAnimationEndListener(this));

		fourthAnimator = ValueAnimator.ofFloat(0f, 1f);
		fourthAnimator.setDuration(300);
		fourthAnimator.addUpdateListener(new AlphaFloatUpdater(this));

		fallbackAnimator = ValueAnimator.ofFloat(0f, 360f);
		fallbackAnimator.setDuration(1000);
		fallbackAnimator.setRepeatCount(ValueAnimator.INFINITE);
		fallbackAnimator.setInterpolator(new LinearInterpolator());
		fallbackAnimator.addUpdateListener(new RotationFloatUpdater(this));
		fallbackAnimator.addListener(new AnimationStartListener(this));
	}

	public int getProgress() {
		return progressValue;
	}

	/**
	 * Safe from any thread; values are clamped to 0-100.
	 */
	public void setProgress(int progress) {
		progressValue = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	/**
	 * Ends the progress phase and plays the closing animations; callable from any thread, the
	 * animators run on the main thread.
	 */
	public void startAnimation() {
		state = 1;
		new Handler(Looper.getMainLooper()).post(new StartAnimationRunnable(this));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2f;
		centerY = h / 2f;
		radius = Math.min(w, h) / 2f - ringPaint.getStrokeWidth() * 2;
		oval.set(-radius, -radius, radius, radius);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		fallbackAnimator.cancel();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (radius <= 0)
			return;
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.scale(scale, scale);
		switch (state) {
		case 0:
			canvas.drawCircle(0, 0, radius, trackPaint);
			canvas.drawArc(oval, -90, 360f * progressValue / 100f, false, ringPaint);
			break;
		case 1:
			// The closed ring pulls in and springs back as moveOffset goes 0 to 1.
			float r = radius * (1f - 0.15f * (float) Math.sin(Math.PI * moveOffset));
			canvas.drawCircle(0, 0, r, ringPaint);
			break;
		case 2:
			canvas.drawCircle(0, 0, radius, ringPaint);
			break;
		case 3:
			canvas.drawCircle(0, 0, radius, ringPaint);
			drawCheck(canvas, progressValue / 100f);
			break;
		case 6:
			fillPaint.setAlpha((int) (60 * alpha));
			canvas.drawCircle(0, 0, radius, fillPaint);
			canvas.drawCircle(0, 0, radius, ringPaint);
			drawCheck(canvas, 1f);
			break;
		default:
			canvas.drawCircle(0, 0, radius, trackPaint);
			canvas.rotate(rotation);
			canvas.drawArc(oval, 0, 270, false, ringPaint);
			break;
		}
		canvas.restore();
	}

	/**
	 * Draws the first fraction (0-1) of a check mark centred in the ring.
	 */
	private void drawCheck(Canvas canvas, float fraction) {
		float x1 = -0.45f * radius, y1 = 0f;
		float x2 = -0.12f * radius, y2 = 0.33f * radius;
		float x3 = 0.48f * radius, y3 = -0.3f * radius;
		float first = (float) Math.hypot(x2 - x1, y2 - y1);
		float second = (float) Math.hypot(x3 - x2, y3 - y2);
		float drawn = (first + second) * fraction;
		if (drawn <= first) {
			float t = drawn / first;
			canvas.drawLine(x1, y1, x1 + (x2 - x1) * t, y1 + (y2 - y1) * t, ringPaint);
		} else {
			float t = (drawn - first) / second;
			canvas.drawLine(x1, y1, x2, y2, ringPaint);
			canvas.drawLine(x2, y2, x2 + (x3 - x2) * t, y2 + (y3 - y2) * t, ringPaint);
		}
	}
}
