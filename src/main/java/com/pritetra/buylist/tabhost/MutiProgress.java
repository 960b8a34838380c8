/*
 * Draws a horizontal step progress bar. onMeasure spaces stepCount nodes evenly across the width,
 * and onDraw paints a white background, a colored track up to the current node, a grey track after
 * it, then one drawable per node. The drawable is chosen by comparing the node's index with
 * currentIndex and state. onDraw depends on stepNodes, which only onMeasure builds, so a measure
 * pass must come before the first draw. setNodeState changes the index and state and asks for a
 * redraw.
 */
package com.pritetra.buylist.tabhost;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zentanix.R;

import java.util.ArrayList;

public class MutiProgress extends View {
	private ArrayList<StepNode> stepNodes;
	int measuredWidth;
	int measuredHeight;

	private int currentIndex;
	// 步数
	private int stepCount;
	// 节点大小 尺寸为 2*nodeSize
	private int nodeSize;
	/**
	 * All three drawables are drawn without null checks, so the layout must supply attributes 3, 4
	 * and 5.
	 */
	private Drawable pendingDrawable, currentDrawable, doneDrawable;

	private int defaultColor = Color.BLUE;
	private int progressColor;
	private int state;

	public MutiProgress(Context context) {
		this(context, null);
	}

	public MutiProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Attributes are read by position in R.styleable.MutiProgress; position 2 is not read.
	 * Defaults are 1 step, 10 px node size, blue track, state 1 and index 1.
	 */
	public MutiProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.MutiProgress);
		stepCount = array.getInteger(0, 1);
		nodeSize = array.getDimensionPixelSize(1, 10);
		pendingDrawable = array.getDrawable(3);
		currentDrawable = array.getDrawable(4);
		doneDrawable = array.getDrawable(5);
		progressColor = array.getColor(6, defaultColor);
		state = array.getInt(8, 1);
		currentIndex = array.getInt(7, 1);
	}

	/**
	 * Node positions are not rebuilt here; onDraw reads currentIndex and state directly, so a
	 * redraw is enough. postInvalidate lets this be called from a non-UI thread.
	 */
	public void setNodeState(int index, int state) {
		this.currentIndex = index;
		this.state = state;
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		stepNodes = new ArrayList<StepNode>();
		// Example: width 300 and 4 steps give step 100. The cast applies to step before the
		// multiply, so a step of 100.5 still yields x = 100*x.
		float step = (float) measuredWidth / (float) (stepCount - 1);
		for (int x = 0; x < stepCount; x++) {
			StepNode node = new StepNode();
			if (x == 0) {
				// The first node starts at the left edge, the last ends at the right edge, and the
				// middle ones are centred on multiples of step. With nodeSize 10 the x values are
				// 0, 90, 190 and 280. Subtracting nodeSize from half the height centres the
				// 2*nodeSize square vertically.
				node.position = new Point((int) step * x, measuredHeight / 2
						- nodeSize);
			} else if (x == stepCount - 1) {
				node.position = new Point((int) step * x - nodeSize * 2,
						measuredHeight / 2 - nodeSize);
			} else {
				node.position = new Point((int) step * x - nodeSize,
						measuredHeight / 2 - nodeSize);
			}
			// onDraw does not read node.state; it recomputes each node's look from currentIndex
			// and state.
			if (currentIndex == x) {
				node.state = 1;
			} else {
				node.state = 0;
			}
			stepNodes.add(node);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint p = new Paint();
		p.setColor(progressColor);
		p.setAntiAlias(true);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		drawTrack(canvas, p);

		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		Bitmap mBitmapBottom = Bitmap.createBitmap(measuredWidth,
				measuredHeight, Bitmap.Config.ARGB_8888);
		canvas.drawBitmap(
				mBitmapBottom,
				new Rect(0, 0, mBitmapBottom.getWidth(), mBitmapBottom
						.getHeight()), new Rect(0, 0, mBitmapBottom.getWidth(),
						mBitmapBottom.getHeight()), p);

		// Example: currentIndex 2, state 0 and 4 steps draw done, done, current, pending; with
		// state 1 the third node is also drawn done.
		for (int i = 0; i < stepNodes.size(); i++) {
			StepNode node = stepNodes.get(i);
			if (i < currentIndex) {
				doneDrawable.setBounds(node.position.x, node.position.y,
						node.position.x + nodeSize * 2, node.position.y
								+ nodeSize * 2);
				doneDrawable.draw(canvas);
			} else if (i == currentIndex) {
				if (state == 1) {
					doneDrawable.setBounds(node.position.x, node.position.y,
							node.position.x + nodeSize * 2, node.position.y
									+ nodeSize * 2);
					doneDrawable.draw(canvas);
				} else {
					currentDrawable.setBounds(node.position.x, node.position.y,
							node.position.x + nodeSize * 2, node.position.y
									+ nodeSize * 2);
					currentDrawable.draw(canvas);

				}
			} else {
				pendingDrawable.setBounds(node.position.x, node.position.y,
						node.position.x + nodeSize * 2, node.position.y
								+ nodeSize * 2);
				pendingDrawable.draw(canvas);
			}

		}

	}

	/**
	 * position is the top-left corner of a node's 2*nodeSize square.
	 */
	class StepNode {
		Point position;
		int state;// 0未完成（待收货），1已完成（已签收）
	}

	// 绘制轨迹
	private void drawTrack(Canvas canvas, Paint paint) {

		// currentIndex must lie in 0..stepCount-1, or stepNodes.get throws. The background is
		// filled white before both track segments. The colored line runs from x = nodeSize at
		// mid-height to the centre of the current node.
		Paint p = new Paint();
		p.setColor(Color.parseColor("#FFFFFF"));// 白色
		canvas.drawRect(0, 0, measuredWidth, measuredHeight, p);

		// Integer division: nodeSize 7 gives a stroke width of 3.
		paint.setStrokeWidth(nodeSize / 2);
		canvas.drawLine(nodeSize, measuredHeight / 2, stepNodes
				.get(currentIndex).position.x + nodeSize,
				stepNodes.get(currentIndex).position.y + nodeSize, paint);

		// This recolors the caller's paint, so after drawTrack the paint onDraw uses for the
		// bitmap is grey.
		paint.setColor(Color.parseColor("#dddddd"));
		canvas.drawLine(stepNodes.get(currentIndex).position.x + nodeSize,
				stepNodes.get(currentIndex).position.y + nodeSize, measuredWidth
						- nodeSize, measuredHeight / 2, paint);

	}

}
