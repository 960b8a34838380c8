/*
 * When the attached animator ends, sets the progress view's state to 3 and starts its third
 * animator, chaining the next animation stage.
 */
package com.pritetra.zentanix.loadingtwo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ThirdAnimationEndListener extends AnimatorListenerAdapter {
	final SuperLoadingProgress progress;

	ThirdAnimationEndListener(SuperLoadingProgress progress) {
		this.progress = progress;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		progress.state = 3;
		progress.thirdAnimator.start();
	}
}
