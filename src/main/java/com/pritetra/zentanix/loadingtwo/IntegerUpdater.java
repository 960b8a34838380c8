/*
 * Each frame, stores the animator's value as the view's progressValue and redraws; the animator
 * must yield Integers or the cast throws.
 */
package com.pritetra.zentanix.loadingtwo;

import android.animation.ValueAnimator;

class IntegerUpdater implements ValueAnimator.AnimatorUpdateListener {
	final SuperLoadingProgress progress;

	IntegerUpdater(SuperLoadingProgress progress) {
		this.progress = progress;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		progress.progressValue = (Integer) animation.getAnimatedValue();
		progress.invalidate();
	}
}
