/*
 * Each animation frame, copies the animator's Float value into the progress view's alpha and
 * invalidates the view so it redraws with it.
 */
package com.pritetra.zentanix.loadingtwo;

import android.animation.ValueAnimator;

class AlphaFloatUpdater implements ValueAnimator.AnimatorUpdateListener {
	final SuperLoadingProgress progress;

	AlphaFloatUpdater(SuperLoadingProgress progress) {
		this.progress = progress;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		progress.alpha = (Float) animation.getAnimatedValue();
		progress.invalidate();
	}
}
