/*
 * Each animation frame, copies the animator's Float value into the progress view's rotation and
 * invalidates the view so it redraws with it.
 */
package com.pritetra.zentanix.loadingtwo;

import android.animation.ValueAnimator;

class RotationFloatUpdater implements ValueAnimator.AnimatorUpdateListener {
	final SuperLoadingProgress progress;

	RotationFloatUpdater(SuperLoadingProgress progress) {
		this.progress = progress;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		progress.rotation = (Float) animation.getAnimatedValue();
		progress.invalidate();
	}
}
