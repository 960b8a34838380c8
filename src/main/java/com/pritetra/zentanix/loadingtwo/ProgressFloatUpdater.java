/*
 * Each frame, copies the animator's Float value into the view's moveOffset and invalidates it;
 * FirstAnimationEndListener resets that offset to zero.
 */
package com.pritetra.zentanix.loadingtwo;

import android.animation.ValueAnimator;

class ProgressFloatUpdater implements ValueAnimator.AnimatorUpdateListener {
	final SuperLoadingProgress progress;

	ProgressFloatUpdater(SuperLoadingProgress progress) {
		this.progress = progress;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		progress.moveOffset = (Float) animation.getAnimatedValue();
		progress.invalidate();
	}
}
