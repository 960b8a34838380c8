package com.pritetra.zentanix.ScaleView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片控件（大图浏览的一页）。
 * 手势由 VersionedGestureDetector 检测；未放大时触摸交给外层的 HackyViewPager 翻页。
 */
public class ScaleImageView extends ImageView implements VersionedGestureDetector.GestureListener {
	private static final float MAX_SCALE = 3.0f;
	private final VersionedGestureDetector detector;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];

	public ScaleImageView(Context context) {
		this(context, null);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		detector = VersionedGestureDetector.create(context, this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (suppMatrix == null) { // 父类构造时调用，字段尚未初始化
			return;
		}
		suppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	/** 图片居中完整显示 */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		baseMatrix.reset();
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/** 当前放大倍数（1 为原始大小） */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		detector.onTouchEvent(event);
		ViewParent parent = getParent();
		if (parent != null) {
			// 放大或正在缩放时不让外层翻页
			parent.requestDisallowInterceptTouchEvent(getScale() > 1.01f || detector.isInProgress());
		}
		if (event.getAction() == MotionEvent.ACTION_UP && getScale() < 1.0f) {
			suppMatrix.reset();
			applyMatrix();
		}
		return true;
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		if ((scale < MAX_SCALE || scaleFactor < 1.0f) && (scale > 0.75f || scaleFactor > 1.0f)) {
			suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			applyMatrix();
		}
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (detector.isInProgress() || getScale() <= 1.0f) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	@Override
	public void onFling(float x, float y, float velocityX, float velocityY) {
	}

	/** 限制拖动范围，使图片边缘不离开控件 */
	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = 0, dy = 0;
			if (rect.width() <= getWidth()) {
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(drawMatrix);
	}
}
