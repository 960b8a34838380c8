/*
 * A TextView styled as a white-on-red rounded badge that positions itself with
 * FrameLayout.LayoutParams. setTargetView places it over a target, either by joining the target's
 * FrameLayout parent or by wrapping the target in a new FrameLayout. The gravity and margin
 * setters then adjust those params.
 */
package com.zentanix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：一个圆角背景的小文字，setTargetView 后叠在目标控件上（目标外包一层 FrameLayout）。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A new view has no layout params yet, so the badge gets wrap-size params anchored
		// top-right; the gravity and margin setters rely on this when they cast back to
		// FrameLayout.LayoutParams.
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.RIGHT | Gravity.TOP);
			setLayoutParams(params);
		}
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setPadding(dip(5), dip(1), dip(5), dip(1));
		setBackground(9, Color.RED);
	}

	/** 圆角半径（dp）与颜色的背景 */
	public void setBackground(int dipRadius, int badgeColor) {
		float radius = dip(dipRadius);
		// The eight values are the x and y radius of each of the four corners, so every corner
		// shares one radius.
		float[] radii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
		background.getPaint().setColor(badgeColor);
		setBackgroundDrawable(background);
	}

	/** 角标在目标上的位置（Gravity） */
	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	/** 角标的外边距（dp），依次为上、右、下、左 */
	public void setBadgeMargin(int topDipMargin, int rightDipMargin, int bottomDipMargin, int leftDipMargin) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.topMargin = dip(topDipMargin);
		params.rightMargin = dip(rightDipMargin);
		params.bottomMargin = dip(bottomDipMargin);
		params.leftMargin = dip(leftDipMargin);
		setLayoutParams(params);
	}

	/** 把角标叠到 target 上；target 的父控件不是 FrameLayout 时，用一个 FrameLayout 顶替 target 的位置 */
	public void setTargetView(View target) {
		// Detaching first lets repeated calls move the badge; a null target, or a target with no
		// parent, leaves the badge detached.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		// When the parent is already a FrameLayout, the badge joins it after the target and so is
		// drawn on top of it.
		if (target.getParent() instanceof FrameLayout) {
			((FrameLayout) target.getParent()).addView(this);
		} else if (target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			// The wrapper takes over the target's old params and child index, so the surrounding
			// layout does not shift, while the target fills the wrapper.
			container.setLayoutParams(target.getLayoutParams());
			target.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			container.addView(target);
			container.addView(this);
			parent.addView(container, index);
		}
	}

	private int dip(float dp) {
		// Rounds to the nearest pixel: 5dp at density 1.5 is 7.5, plus 0.5 gives 8.
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
