/*
 * When the attached animator starts, sets the progress view's shared state field to 4; it requests
 * no redraw itself, so the view shows the change at its next invalidate.
 */
package com.pritetra.zentanix.loadingtwo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationStartListener extends AnimatorListenerAdapter{
	final SuperLoadingProgress progress;

	AnimationStartListener(SuperLoadingProgress progress) {
		this.progress = progress;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		progress.state = 4;
	}
}
