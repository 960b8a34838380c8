/*
 * Draws a three-bar menu icon that morphs into an arrow as progress goes from 0 to 1. The
 * constructor reads the sizes and color from resources. draw interpolates the bar lengths, the
 * outer bars' tilt and a whole-canvas spin from progress. It rebuilds one path centred on the
 * origin, then rotates and translates the canvas to the bounds centre. Subclasses decide
 * isReversed, which adds a fixed 180° flip, and setDirection picks the sign of the spin.
 */
package com.pritetra.buylist.tabhost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zentanix.R;

public abstract class DrawerArrowDrawable extends Drawable {
	
	private static final float ARROW_ANGLE = (float) Math.toRadians(45);
	protected Context context;
	protected final Paint paint = new Paint();
	protected final Path path = new Path();
	protected float progress;
	protected float direction = 1;

	protected int drawableSize;
	protected float barSize;
	protected float topBottomArrowSize;
	protected float thickness;
	protected float gapBetweenBars;
	protected float middleArrowSize;

	public DrawerArrowDrawable(Context context) {
		super();
		this.context = context;
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(R.color.ldrawer_color));

		drawableSize = (int) context.getResources().getDimensionPixelSize(
				R.dimen.ldrawer_drawableSize);
		barSize = context.getResources().getDimensionPixelSize(
				R.dimen.ldrawer_barSize);
		topBottomArrowSize = context.getResources().getDimensionPixelSize(
				R.dimen.ldrawer_topBottomBarArrowSize);
		thickness = context.getResources().getDimensionPixelSize(
				R.dimen.ldrawer_thickness);
		gapBetweenBars = context.getResources().getDimensionPixelSize(
				R.dimen.ldrawer_gapBetweenBars);
		middleArrowSize = context.getResources().getDimensionPixelSize(
				R.dimen.ldrawer_middleBarArrowSize);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeWidth(thickness);
	}

	/**
	 * Linear interpolation: t=0 gives a and t=1 gives b, e.g. lerp(0, 180, 0.5) = 90. t is not
	 * clamped, so a progress outside 0–1 extrapolates.
	 */
	protected float lerp(float a, float b, float t) {
		return a + t * (b - a);
	}

	@Override
	public void draw(Canvas c) {
		final Rect bounds = getBounds();
		// At progress 0 all three bars are barSize long and the outer bars sit
		// gapBetweenBars+thickness above and below. At 1 their offset is 0 and they tilt 45° from
		// the middle bar's left end to form the arrowhead.
		final float arrowSize = lerp(barSize, topBottomArrowSize, progress);
		final float middleBarSize = lerp(barSize, middleArrowSize, progress); // 中间arrow长度
		// Pulls the middle bar's tip end in by up to half the stroke width. That is the distance a
		// square cap reaches past an endpoint.
		final float middleBarCut = lerp(0, thickness / 2, progress);
		final float rotation = lerp(0, ARROW_ANGLE, progress);
		final float canvasRotate = lerp(0, 180, progress);

		final float topBottomBarOffset = lerp(gapBetweenBars + thickness, 0, progress);

		// The one Path field is rewound and refilled each frame and keeps its internal storage.
		path.rewind();

		final float arrowEdge = -middleBarSize / 2;// 箭头边
		path.moveTo(arrowEdge + middleBarCut, 0);
		path.rLineTo(middleBarSize - middleBarCut, 0);

		// top bar
		final float arrowWidth = Math.round(arrowSize * Math.cos(rotation));
		final float arrowHeight = Math.round(arrowSize * Math.sin(rotation));

		path.moveTo(arrowEdge, topBottomBarOffset);
		path.rLineTo(arrowWidth, arrowHeight);

		// bottom bar
		path.moveTo(arrowEdge, -topBottomBarOffset);
		path.rLineTo(arrowWidth, -arrowHeight);

		path.moveTo(0, 0);
		path.close();

		c.save();

		// Without reversal the icon gets a further 180° turn, added to the 0–180° spin from
		// progress.
		if (!isReversed()) {
			c.rotate(180, bounds.centerX(), bounds.centerY());
		}

		// direction is +1 or -1 from setDirection, so the spin goes clockwise or counter-clockwise
		// as progress grows.
		c.rotate(canvasRotate * direction, bounds.centerX(), bounds.centerY());
		c.translate(bounds.centerX(), bounds.centerY());
		c.drawPath(path, paint);

		c.restore();

	}

	@Override
	public int getIntrinsicHeight() {
		return drawableSize;
	}

	@Override
	public int getIntrinsicWidth() {
		return drawableSize;
	}

	@Override
	public void setAlpha(int i) {
		paint.setAlpha(i);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	public abstract boolean isReversed();

	public void setDirection(boolean isReverse) {
		direction = isReverse ? 1 : -1;
	}

	/**
	 * invalidateSelf asks the host view to redraw with the new progress.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidateSelf();
	}

	/**
	 * Expects a color resource id, not an ARGB value, since it is resolved through
	 * Resources.getColor.
	 */
	public void setColor(int color) {
		paint.setColor(context.getResources().getColor(color));
	}

}
