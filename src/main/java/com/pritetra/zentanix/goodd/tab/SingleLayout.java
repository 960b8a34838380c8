/*
 * Arranges children in lines along a horizontal or vertical orientation and wraps when a child
 * would run past the available length or its params ask for a new line. onMeasure does all the
 * placement: it measures each visible child and stores the child's top-left corner in its
 * LayoutParams. It sizes the layout from the longest line and the total thickness of the lines.
 * onLayout only reads those stored positions, so it depends on the preceding measure pass.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zentanix.R;

/**
 * Layout that places its children one after another along its orientation,
 * starting a new line when a child does not fit or asks for a new line.
 */
public class SingleLayout extends ViewGroup {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	private int orientation = HORIZONTAL;
	private boolean newLineEnabled = false;


	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return createLayoutParams(p);
	}


	public SingleLayout(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public SingleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public SingleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Space left for a line once the padding is taken off.
		int lineWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
		int lineHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int lineMode = MeasureSpec.getMode(heightMeasureSpec);

		// Lines run along the orientation: take its measure mode and size limit.
		if (orientation == HORIZONTAL) {
			lineMode = modeWidth;
		} else {
			// For vertical layouts the limit is the inner height, while lineMode already holds the
			// height mode.
			lineWidth = lineHeight;
		}

		// Thickness of the current line, with and without spacing.
		int maxHeightPerLine = 0;
		int maxWidthPerLine = 0;
		// Position along the line where the next child starts.
		int lineMainSize = 0;
		// Offset of the current line across the orientation.
		int offsetY = 0;

		int maxMainSize = 0;
		int maxCrossSize = 0;

		int spacingX;
		int spacingY;

		int mainSpacing;
		int crossSpacing;
		int mainSize;
		int crossSize;

		final int N = this.getChildCount();

		for (int i = 0; i < N; i++) {
			// Measure each child.
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
					getPaddingLeft() + getPaddingRight(), lp.width);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), lp.height);

			child.measure(childWidthSpec, childHeightSpec);

			mainSpacing = getMainSpacing(lp);
			crossSpacing = getCrossSpacing(lp);

			if (orientation == HORIZONTAL) {
				mainSize = child.getMeasuredWidth();
				crossSize = child.getMeasuredHeight();
			}
			else {
				mainSize = child.getMeasuredHeight();
				crossSize = child.getMeasuredWidth();
				// In vertical layouts the gap between children in a line is the vertical spacing
				// and the gap between lines is the horizontal one, so the two are swapped.
				int tmp = crossSpacing;
				crossSpacing = mainSpacing;
				mainSpacing = tmp;
			}

			// lineLength is where this child would end on the current line; lineMainSize adds the
			// gap, so it marks where the next child would start. The trailing gap is left out of
			// the fit test below.
			int lineLength = lineMainSize + mainSize;
			lineMainSize = lineLength + mainSpacing;

			int lineCrossSize;
			// Does the child fit in the current line?
			// If no then we have reached the end of the line.
			if (lp.newLine
					|| (lineMode != MeasureSpec.UNSPECIFIED && lineLength > lineWidth)) {
				// On a new line the child goes at the line start and the next child after its size
				// plus gap, and the line is pushed across by the thickness of the line just
				// finished. Under UNSPECIFIED only newLine can wrap, and a first child that wraps
				// adds 0 to offsetY.
				maxWidthPerLine = crossSize;
				lineCrossSize = crossSize + crossSpacing;
				lineMainSize = mainSpacing + mainSize;
				offsetY = offsetY + maxHeightPerLine;
				lineLength = mainSize;
			} else {
				lineCrossSize = maxHeightPerLine;
			}

			// maxHeightPerLine tracks the thickest child plus gap and sets how far the next line
			// is offset; maxWidthPerLine tracks it without the gap and sizes the last line.
			maxHeightPerLine = Math.max(lineCrossSize, crossSpacing + crossSize);
			maxWidthPerLine = Math.max(maxWidthPerLine, crossSize);


			if (orientation == HORIZONTAL) {
				// lineLength - mainSize is the child's start. Example: width 300 exact, no
				// padding, spacing 10, children 120x40: the first goes at x 0, and the second ends
				// at 250, so it goes at x 130. The third would end at 380 > 300, so it wraps to x
				// 0, y 50.
				spacingX = getPaddingLeft() + lineLength - mainSize;
				spacingY = getPaddingTop() + offsetY;
			}
			else {
				spacingX = getPaddingLeft() + offsetY;
				spacingY = getPaddingTop() + lineLength - mainSize;
			}

			lp.setPosition(spacingX, spacingY);

			maxMainSize = Math.max(maxMainSize, lineLength);
			// Overwritten for each child, so after the loop it holds the last line's offset plus
			// its thickest child: 50 + 40 = 90 in the example, with maxMainSize 250.
			maxCrossSize = offsetY + maxWidthPerLine;
		}

		int desiredWidth;
		int desiredHeight;
		if (orientation == HORIZONTAL) {
			desiredWidth = getPaddingLeft() + getPaddingRight() + maxMainSize;
			desiredHeight = maxCrossSize + (getPaddingBottom() + getPaddingTop());
		} else {
			desiredWidth = getPaddingBottom() + getPaddingTop() + maxMainSize;
			desiredHeight = maxCrossSize + (getPaddingLeft() + getPaddingRight());
		}

		if (orientation == HORIZONTAL) {
			setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), 
					resolveSize(desiredHeight, heightMeasureSpec));
		} else {
			// In vertical mode desiredWidth and desiredHeight hold the main and cross totals, so
			// they are swapped here: the cross total sizes the width and the main total the
			// height.
			setMeasuredDimension(resolveSize(desiredHeight, widthMeasureSpec), 
					resolveSize(desiredWidth, heightMeasureSpec));
		}
	}


	/**
	 * The child's own value when set in its params, otherwise the layout's; onMeasure uses it as
	 * the gap between lines in horizontal layouts.
	 */
	private int getCrossSpacing(LayoutParams lp) {
		return lp.hasVerticalSpacing() ? lp.verticalSpacing : verticalSpacing;
	}


	private int getMainSpacing(LayoutParams lp) {
		return lp.hasHorizontalSpacing() ? lp.horizontalSpacing : horizontalSpacing;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Positions come from the last onMeasure; children skipped there as GONE keep whatever
			// posX and posY they last held, 0 and 0 if never set.
			child.layout(lp.posX, lp.posY, 
					lp.posX + child.getMeasuredWidth(), lp.posY + child.getMeasuredHeight());
		}
	}


	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Markers are drawn after the child, so they appear on top of it.
		boolean ret = super.drawChild(canvas, child, drawingTime);
		drawDebugMarkers(canvas, child);
		return ret;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// When this returns false ViewGroup converts the params with generateLayoutParams, which
		// keeps only width and height and leaves spacing unset and newLine false.
		return p instanceof LayoutParams;
	}

	protected LayoutParams createDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public LayoutParams createLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	protected LayoutParams createLayoutParams(ViewGroup.LayoutParams params) {
		return new LayoutParams(params);
	}


	private void readAttributes(Context context, AttributeSet attrs) {
		// The getters use indexes into the FlowLayout styleable, so its declared order must stay
		// horizontal spacing, vertical spacing, orientation, new-line flag; recycle runs in
		// finally so the array is returned even if a read throws.
		TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);

		try {
			horizontalSpacing = values.getDimensionPixelSize(0, 0);
			verticalSpacing = values.getDimensionPixelSize(1, 0);
			// onMeasure lays out any value other than HORIZONTAL vertically.
			orientation = values.getInteger(2, HORIZONTAL);
			newLineEnabled = values.getBoolean(3, false);
		} finally {
			values.recycle();
		}
	}


	private void drawDebugMarkers(Canvas canvas, View child) {
		if (!newLineEnabled) {
			return; // Markers are drawn only when enabled.
		}

		// The debug paint for the spacing set on the child.
		Paint debugPaintYellow = createDebugPaint(Color.YELLOW);
		// The debug paint for the default spacing of the layout.
		Paint debugPaintGreen = createDebugPaint(Color.GREEN);
		// The debug paint for marking the beginning of a new line.
		Paint debugPaintRed = createDebugPaint(Color.RED);

		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		// Draw the arrow to indicate the horizontal spacing.
		if (lp.horizontalSpacing > 0) {
			// The arrow starts mid-height at the child's right edge and is as long as the spacing,
			// with two 4 px strokes for the head. UNSET (-1) is not above 0, so an unset child
			// value falls through to the layout default in green.
			float cX = child.getRight();
			float cY = child.getTop() + child.getHeight() / 2.0f;
			canvas.drawLine(cX, cY, cX + lp.horizontalSpacing, cY, debugPaintYellow);
			canvas.drawLine(cX + lp.horizontalSpacing - 4.0f, cY - 4.0f, 
					cX + lp.horizontalSpacing, cY, debugPaintYellow);
			canvas.drawLine(cX + lp.horizontalSpacing - 4.0f, cY + 4.0f, 
					cX + lp.horizontalSpacing, cY, debugPaintYellow);
		} else if (horizontalSpacing > 0) {
			float cX = child.getRight();
			float cY = child.getTop() + child.getHeight() / 2.0f;
			canvas.drawLine(cX, cY, cX + horizontalSpacing, cY, debugPaintGreen);
			canvas.drawLine(cX + horizontalSpacing - 4.0f, cY - 4.0f, 
					cX + horizontalSpacing, cY, debugPaintGreen);
			canvas.drawLine(cX + horizontalSpacing - 4.0f, cY + 4.0f, 
					cX + horizontalSpacing, cY, debugPaintGreen);
		}

		// Draw the arrow to indicate the vertical spacing.
		if (lp.verticalSpacing > 0) {
			float cX = child.getLeft() + child.getWidth() / 2.0f;
			float cY = child.getBottom();
			canvas.drawLine(cX, cY, cX, cY + lp.verticalSpacing, debugPaintYellow);
			canvas.drawLine(cX - 4.0f, cY + lp.verticalSpacing - 4.0f, 
					cX, cY + lp.verticalSpacing, debugPaintYellow);
			canvas.drawLine(cX + 4.0f, cY + lp.verticalSpacing - 4.0f, 
					cX, cY + lp.verticalSpacing, debugPaintYellow);
		} else if (verticalSpacing > 0) {
			float cX = child.getLeft() + child.getWidth() / 2.0f;
			float cY = child.getBottom();
			canvas.drawLine(cX, cY, cX, cY + verticalSpacing, debugPaintGreen);
			canvas.drawLine(cX - 4.0f, cY + verticalSpacing - 4.0f, cX, cY + verticalSpacing, debugPaintGreen);
			canvas.drawLine(cX + 4.0f, cY + verticalSpacing - 4.0f, cX, cY + verticalSpacing, debugPaintGreen);
		}

		// Draw the symbol for the new line.
		if (lp.newLine) {
			if (orientation == HORIZONTAL) {
				float cX = child.getLeft();
				float cY = child.getTop() + child.getHeight() / 2.0f;
				// A 12 px stroke across the child's leading edge marks a forced line start.
				canvas.drawLine(cX, cY - 6.0f, cX, cY + 6.0f, debugPaintRed);
			} else {
				float cX = child.getLeft() + child.getWidth() / 2.0f;
				float cY = child.getTop();
				canvas.drawLine(cX - 6.0f, cY, cX + 6.0f, cY, debugPaintRed);
			}
		}
	}


	private Paint createDebugPaint(int color) {
		Paint debugPaint = new Paint();
		debugPaint.setAntiAlias(true);
		debugPaint.setColor(color);
		debugPaint.setStrokeWidth(2.0f);
		return debugPaint;
	}

	// Layout parameters for this layout.
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * -1 marks a spacing not given in XML, so the has methods can tell it apart from an
		 * explicit 0.
		 */
		private static int UNSET = -1;

		private int horizontalSpacing = UNSET;
		private int verticalSpacing = UNSET;
		private boolean newLine = false;
		/**
		 * Written by onMeasure through setPosition and read by onLayout, relative to the layout's
		 * own top-left corner.
		 */
		private int posX;
		private int posY;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			readAttributes(context, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams lp) {
			super(lp);
		}

		public boolean hasHorizontalSpacing() {
			return horizontalSpacing != UNSET;
		}

		public boolean hasVerticalSpacing() {
			return verticalSpacing != UNSET;
		}

		public void setPosition(int x, int y) {
			posX = x;
			posY = y;
		}

		private void readAttributes(Context context, AttributeSet attrs) {
			// Indexes are positions in FlowLayout_LayoutParams: 0 new line, 1 horizontal spacing,
			// 2 vertical spacing; missing values stay UNSET or false.
			TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);

			try {
				horizontalSpacing = values.getDimensionPixelSize(1, UNSET);
				verticalSpacing = values.getDimensionPixelSize(2, UNSET);
				newLine = values.getBoolean(0, false);
			} finally {
				values.recycle();
			}
		}
	}
}
