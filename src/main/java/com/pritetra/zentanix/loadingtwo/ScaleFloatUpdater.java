/*
 * Each animation frame, copies the animator's Float value into the progress view's scale and
 * invalidates the view so it redraws with it.
 */
package com.pritetra.zentanix.loadingtwo;

import android.animation.ValueAnimator;

class ScaleFloatUpdater implements ValueAnimator.AnimatorUpdateListener {
	final SuperLoadingProgress progress;

	ScaleFloatUpdater(SuperLoadingProgress progress) {
		this.progress = progress;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		progress.scale = (Float) animation.getAnimatedValue();
		progress.invalidate();
	}
}
