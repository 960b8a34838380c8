package com.zentanix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colors an activity's status bar. Once tinting is enabled, the window draws the bar background
 * itself (instead of the translucent status flag the screens set) in the color given; a light
 * color also switches the bar icons to dark. The screens name the two operations in several
 * ways, all kept below.
 */
public class StatusBarHelper {
	private final Activity activity;
	private boolean tintEnabled;
	private int tintColor = Color.BLACK;

	public StatusBarHelper(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		// The flag is stored even below API 21, so a color set later is still gated by it.
		tintEnabled = enabled;
		if (Build.VERSION.SDK_INT < 21)
			return;
		Window window = activity.getWindow();
		if (enabled) {
			// The status bar color only shows with the translucent flag cleared and system bar
			// backgrounds drawn by the window.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			applyTint();
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	public void setStatusBarTintColor(int color) {
		// The color is kept even while tinting is off, and is applied once tinting is enabled.
		tintColor = color;
		applyTint();
	}

	public void setStatusBarTintResource(int colorRes) {
		setStatusBarTintColor(activity.getResources().getColor(colorRes));
	}

	private void applyTint() {
		if (!tintEnabled || Build.VERSION.SDK_INT < 21)
			return;
		activity.getWindow().setStatusBarColor(tintColor);
		// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23. Example: #F2F2F2 gives about 0.95, so
		// icons turn dark; black gives 0, so they stay light.
		if (Build.VERSION.SDK_INT >= 23) {
			View decor = activity.getWindow().getDecorView();
			int flags = decor.getSystemUiVisibility();
			// Perceived brightness over 0.6 of white needs dark icons to stay readable.
			double brightness = (0.299 * Color.red(tintColor) + 0.587 * Color.green(tintColor)
					+ 0.114 * Color.blue(tintColor)) / 255;
			if (brightness > 0.6)
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			else
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decor.setSystemUiVisibility(flags);
		}
	}

	public void setTintEnabled(boolean enabled) {
		setStatusBarTintEnabled(enabled);
	}

	/**
	 * Despite the name, this only toggles tinting. Enabling it clears FLAG_TRANSLUCENT_STATUS.
	 */
	public void setTranslucent(boolean enabled) {
		setStatusBarTintEnabled(enabled);
	}

	public void setStatusBarTranslucent(boolean enabled) {
		setStatusBarTintEnabled(enabled);
	}

	public void setupStatusBar(boolean enabled) {
		setStatusBarTintEnabled(enabled);
	}

	public void setTintColorResource(int colorRes) {
		setStatusBarTintResource(colorRes);
	}

	/**
	 * This takes a color resource id, not a color value.
	 */
	public void setStatusBarColor(int colorRes) {
		setStatusBarTintResource(colorRes);
	}

	public void setColor(int colorRes) {
		setStatusBarTintResource(colorRes);
	}
}
