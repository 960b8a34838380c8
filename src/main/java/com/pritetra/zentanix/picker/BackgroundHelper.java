package com.pritetra.zentanix.picker;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class BackgroundHelper {

	/**
	 * Solid rectangle of the given color with all four corners rounded by radius pixels.
	 */
	public static Drawable createBackground(int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}
}
